/*
 * Decides whether one server version is at least another by reading major, minor and patch numbers
 * out of each version's name() string, and gives default answers for some interface methods. The
 * name is split on underscores, and its tokens 1 to 3 become major, minor and patch. Token 0 is
 * skipped, missing tokens stay 0, and the name AUTO parses to 0.0.0. The comparison is
 * lexicographic: major, then minor, then patch. Equal versions compare as true.
 */
package com.ralrerix.spark.hivecommon;

public abstract class AbstractServerVersionUtils implements IServerVersionUtils {
	/**
	 * The *_ARR_IDX values index the parsed int array, while the *_VERSION_IDX values index the
	 * split name and sit one higher because token 0 is not a number.
	 */
	static int MAJOR_ARR_IDX = 0;
	static int MINOR_ARR_IDX = 1;
	static int PATCH_ARR_IDX = 2;
	static int MAJOR_VERSION_IDX = 1;
	static int MINOR_VERSION_IDX = 2;
	static int PATCH_VERSION_IDX = 3;
	
	public boolean greaterThanOrEqualTo(IServerVersion version, IServerVersion otherVersion) {
		int[] version1 = parseServerVersionParts(version);
		int[] version2 = parseServerVersionParts(otherVersion);
		// For example, parts [2,1,0] against [2,0,5] give majors equal and minor 1 > 0, so the
		// result is true despite the lower patch.
		boolean majorGreaterThan = (version1[MAJOR_ARR_IDX] > version2[MAJOR_ARR_IDX]);
		boolean minorGreaterThan = ((version1[MAJOR_ARR_IDX] == version2[MAJOR_ARR_IDX])
				&& (version1[MINOR_ARR_IDX] > version2[MINOR_ARR_IDX]));
		boolean patchGreaterThanOrEq = ((version1[MAJOR_ARR_IDX] == version2[MAJOR_ARR_IDX])
				&& (version1[MINOR_ARR_IDX] == version2[MINOR_ARR_IDX])
				&& (version1[PATCH_ARR_IDX] >= version2[PATCH_ARR_IDX]));
		
		return ((majorGreaterThan) || (minorGreaterThan) || (patchGreaterThanOrEq)); 
	}
	
	private int[] parseServerVersionParts(IServerVersion version) {
		
		int[] parts = new int[3];
		
		String name = version.name();
		if (!name.equals("AUTO")) {
			String[] nameParts = name.split("_");
			if (nameParts.length > MAJOR_VERSION_IDX) {
				// A token that is not numeric makes the Integer constructor throw
				// NumberFormatException.
				parts[MAJOR_ARR_IDX] = new Integer(nameParts[MAJOR_VERSION_IDX]);
			}
			if (nameParts.length > MINOR_VERSION_IDX) {
				parts[MINOR_ARR_IDX] = new Integer(nameParts[MINOR_VERSION_IDX]);
			}
			if (nameParts.length > PATCH_VERSION_IDX) {
				parts[PATCH_ARR_IDX] = new Integer(nameParts[PATCH_VERSION_IDX]);
			}
		}
		
		return parts;
		
	}

	@Override
	public IServerVersion parseServerVersion(String versionString) {
		// Delegates with a null logger, so the two-argument overload must accept null.
		return parseServerVersion(versionString, null);
	}

	@Override
	public boolean supportsLeftFunction(IServerVersion version) {
		// This and the next four function checks answer false unless a subclass overrides them.
		return false;
	}
	
	@Override
	public boolean supportsMonthNameFunction(IServerVersion version) {
		return false;
	}

	@Override
	public boolean supportsQuarterFunction(IServerVersion version) {
		return false;
	}

	@Override
	public boolean supportsRightFunction(IServerVersion version) {
		return false;
	}

	@Override
	public boolean supportsWeekFunction(IServerVersion version) {
		return false;
	}
	
}
