/*
 * Resolves numeric message codes to text through a ResourceBundle that setResourceBundle must
 * supply before any getMessage call. The code's decimal string is used as the bundle key. Integer
 * constants name the codes 1000 through 1077, and a declared range spans 1000 to 5999.
 */
package com.ralrerix.mongodbutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UtilLocalMessages {
	
	private static String footprint = "$Revision: #7 $";
	
	/**
	 * Null until setResourceBundle is called; it is protected, so subclasses can read or replace
	 * it directly.
	 */
	protected ResourceBundle resourceBundle;
	
	/**
	 * Replaces the bundle for all later lookups; passing null leaves getMessage with nothing to
	 * search.
	 */
	public void setResourceBundle(ResourceBundle rb) {
		resourceBundle = rb;
	}
    
    /**
     * Looks up Integer.toString(tag), so 1005 becomes the key "1005", and returns the bundle text
     * unchanged. A missing key throws MissingResourceException, and with no bundle set the call
     * fails on the null field.
     */
    public String getMessage(int tag, String[] vals) throws MissingResourceException {
    	String match = resourceBundle.getString(Integer.toString(tag));
    	return match;
    }

    /**
     * Minimum and maximum message codes.
     */
    protected static final int MSG_MIN = 1000;
    /**
     * Bounds of the message code space; the constants below fill only 1000 to 1077 of it.
     */
    protected static final int MSG_MAX = 5999;


    /**
     * Each constant's value equals the number in its name, so passing it to getMessage looks up
     * that same string, e.g. MSG_1042 reads key "1042".
     */
    public static final int MSG_1000 = 1000;
    
    public static final int MSG_1001 = 1001;
    public static final int MSG_1002 = 1002;
    public static final int MSG_1003 = 1003;
    public static final int MSG_1004 = 1004;
    public static final int MSG_1005 = 1005;
    public static final int MSG_1006 = 1006;
    public static final int MSG_1007 = 1007;
    
    public static final int MSG_1008 = 1008;
    public static final int MSG_1009 = 1009;
    public static final int MSG_1010 = 1010;
    public static final int MSG_1011 = 1011;
    public static final int MSG_1012 = 1012;
    public static final int MSG_1013 = 1013;
    public static final int MSG_1014 = 1014;
    public static final int MSG_1015 = 1015;
    public static final int MSG_1016 = 1016;
    public static final int MSG_1017 = 1017;
    public static final int MSG_1018 = 1018;

    public static final int MSG_1019 = 1019;
    public static final int MSG_1020 = 1020;
    public static final int MSG_1021 = 1021;
    public static final int MSG_1022 = 1022;
    public static final int MSG_1023 = 1023;
    public static final int MSG_1024 = 1024;
    public static final int MSG_1025 = 1025;
    public static final int MSG_1026 = 1026;

    public static final int MSG_1027 = 1027;
    public static final int MSG_1028 = 1028;
    public static final int MSG_1029 = 1029;
    public static final int MSG_1030 = 1030;
    public static final int MSG_1031 = 1031;
    public static final int MSG_1032 = 1032;
    public static final int MSG_1033 = 1033;
    public static final int MSG_1034 = 1034;
    public static final int MSG_1035 = 1035;
    public static final int MSG_1036 = 1036;
    public static final int MSG_1037 = 1037;
    public static final int MSG_1038 = 1038;

    public static final int MSG_1039 = 1039;
    public static final int MSG_1040 = 1040;

    public static final int MSG_1041 = 1041;
    public static final int MSG_1042 = 1042;
    public static final int MSG_1043 = 1043;
    public static final int MSG_1044 = 1044;

    public static final int MSG_1045 = 1045;
    public static final int MSG_1046 = 1046;
    public static final int MSG_1047 = 1047;
    public static final int MSG_1048 = 1048;
    public static final int MSG_1049 = 1049;
    public static final int MSG_1050 = 1050;
    public static final int MSG_1051 = 1051;
    public static final int MSG_1052 = 1052;
    
    public static final int MSG_1053 = 1053;
    public static final int MSG_1054 = 1054;
    public static final int MSG_1055 = 1055;

    public static final int MSG_1056 = 1056;
    public static final int MSG_1057 = 1057;
    
    public static final int MSG_1058 = 1058;
    public static final int MSG_1059 = 1059;
    public static final int MSG_1060 = 1060;
    public static final int MSG_1061 = 1061;
    
    public static final int MSG_1062 = 1062;
    public static final int MSG_1063 = 1063;
    public static final int MSG_1064 = 1064;
    
    public static final int MSG_1065 = 1065;
    public static final int MSG_1066 = 1066;
    
    public static final int MSG_1067 = 1067;
    public static final int MSG_1068 = 1068;
    public static final int MSG_1069 = 1069;

    public static final int MSG_1070 = 1070;
    public static final int MSG_1071 = 1071;
    public static final int MSG_1072 = 1072;
    public static final int MSG_1073 = 1073;
    public static final int MSG_1074 = 1074;

    public static final int MSG_1075 = 1075;
    public static final int MSG_1076 = 1076;
    public static final int MSG_1077 = 1077;
    
   
}
