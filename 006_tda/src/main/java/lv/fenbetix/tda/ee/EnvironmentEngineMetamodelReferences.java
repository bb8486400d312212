/*
 * Resolves and caches numeric RAAPI handles for the classes, attributes and association ends of a
 * frame, option, event and command metamodel, so other code can use them as public fields instead
 * of looking names up again. The first load call looks every name up on the given RAAPI and throws
 * InconsistencyException as soon as one is missing. Later load calls only raise a shared counter.
 * free lowers that counter, and when it reaches zero it releases every handle and resets each
 * field to 0L. Calls to load and free must therefore be balanced, and the fields hold usable
 * handles only between the first load and the matching last free.
 */
package lv.fenbetix.tda.ee;

import lv.fenbetix.tda.raapi.RAAPI;

public class EnvironmentEngineMetamodelReferences {
	/**
	 * Unchecked, so neither load nor its callers have to declare it; load throws it with a message
	 * naming the class, attribute or association end that could not be resolved. As a non-static
	 * inner class it needs an enclosing EnvironmentEngineMetamodelReferences instance, which load
	 * supplies implicitly through this.
	 */
	public class InconsistencyException extends RuntimeException
	{
		/**
		 * Fixed serialization version for this exception type, since RuntimeException is
		 * Serializable.
		 */
		private static final long serialVersionUID = 1L;
		
		public InconsistencyException(String message) {
			super(message);
		}
	}
	
	/**
	 * Each field holds a handle returned by the RAAPI, with 0L meaning "not resolved"; load treats
	 * 0L as "look it up" for class handles, and free puts every field back to 0L. Fields named
	 * after a single class hold class handles, and CLASS_NAME fields hold attribute or
	 * association-end handles belonging to that class.
	 */
	public long ENGINE = 0L;
	public long ATTACHFRAMECOMMAND = 0L;
	public long FRAMEACTIVATEDEVENT = 0L;
	public long FRAMEDEACTIVATINGEVENT = 0L;
	public long CLOSEFRAMEREQUESTEDEVENT = 0L;
	public long DETACHFRAMECOMMAND = 0L;
	public long REFRESHOPTIONSCOMMAND = 0L;
	public long OPTIONSELECTEDEVENT = 0L;
	public long PROJECTCREATEDEVENT = 0L;
	public long PROJECTOPENEDEVENT = 0L;
	public long CLOSEPROJECTCOMMAND = 0L;
	/**
	 * Attribute handle looked up on the resolved CLOSEPROJECTCOMMAND class, so it is only valid
	 * once that class handle is nonzero.
	 */
	public long CLOSEPROJECTCOMMAND_SILENT = 0L;
	public long PROJECTCLOSINGEVENT = 0L;
	public long FRAMERESIZEDEVENT = 0L;
	public long OPTION = 0L;
	public long OPTION_CAPTION = 0L;
	public long OPTION_ID = 0L;
	public long OPTION_LOCATION = 0L;
	public long OPTION_ONOPTIONSELECTEDEVENT = 0L;
	public long FRAME = 0L;
	public long FRAME_CAPTION = 0L;
	public long FRAME_CONTENTURI = 0L;
	public long FRAME_LOCATION = 0L;
	public long FRAME_ISRESIZEABLE = 0L;
	public long FRAME_ISCLOSABLE = 0L;
	public long FRAME_ONFRAMEACTIVATEDEVENT = 0L;
	public long FRAME_ONFRAMEDEACTIVATINGEVENT = 0L;
	public long FRAME_ONFRAMERESIZEDEVENT = 0L;
	public long FRAME_ONCLOSEFRAMEREQUESTEDEVENT = 0L;
	public long ENVIRONMENTENGINE = 0L;
	public long ENVIRONMENTENGINE_LANGUAGE = 0L;
	public long ENVIRONMENTENGINE_COUNTRY = 0L;
	public long ENVIRONMENTENGINE_ANYUNSAVEDCHANGES = 0L;
	public long ENVIRONMENTENGINE_COMMONBINDIRECTORY = 0L;
	public long ENVIRONMENTENGINE_SPECIFICBINDIRECTORY = 0L;
	public long ENVIRONMENTENGINE_PROJECTDIRECTORY = 0L;
	public long ENVIRONMENTENGINE_ONPROJECTOPENEDEVENT = 0L;
	public long ENVIRONMENTENGINE_ONPROJECTCLOSINGEVENT = 0L;
	/**
	 * Base classes, resolved like the other classes but with no attributes or association ends
	 * looked up on them here.
	 */
	public long EVENT = 0L;
	public long COMMAND = 0L;
	/**
	 * Association ends come in pairs, one per direction: for example OPTION_ENVIRONMENTENGINE is
	 * the end reached from Option and ENVIRONMENTENGINE_OPTION the end reached from
	 * EnvironmentEngine. load looks up each direction separately, so both must exist in the
	 * metamodel.
	 */
	public long OPTION_ENVIRONMENTENGINE = 0L;
	public long ENVIRONMENTENGINE_OPTION = 0L;
	public long OPTIONSELECTEDEVENT_OPTION = 0L;
	public long OPTION_OPTIONSELECTEDEVENT = 0L;
	public long FRAME_ENVIRONMENTENGINE = 0L;
	public long ENVIRONMENTENGINE_FRAME = 0L;
	public long ATTACHFRAMECOMMAND_FRAME = 0L;
	public long FRAME_ATTACHFRAMECOMMAND = 0L;
	public long DETACHFRAMECOMMAND_FRAME = 0L;
	public long FRAME_DETACHFRAMECOMMAND = 0L;
	public long REFRESHOPTIONSCOMMAND_ENVIRONMENTENGINE = 0L;
	public long ENVIRONMENTENGINE_REFRESHOPTIONSCOMMAND = 0L;
	public long FRAMEACTIVATEDEVENT_FRAME = 0L;
	public long FRAME_FRAMEACTIVATEDEVENT = 0L;
	public long FRAMEDEACTIVATINGEVENT_FRAME = 0L;
	public long FRAME_FRAMEDEACTIVATINGEVENT = 0L;
	public long CLOSEFRAMEREQUESTEDEVENT_FRAME = 0L;
	public long FRAME_CLOSEFRAMEREQUESTEDEVENT = 0L;
	public long FRAMERESIZEDEVENT_FRAME = 0L;
	public long FRAME_FRAMERESIZEDEVENT = 0L;
	/**
	 * Both ends of Option's link to itself, looked up separately by role name on the Option class.
	 */
	public long OPTION_PARENT = 0L;
	public long OPTION_CHILD = 0L;
	public long FRAME_OPTION = 0L;
	public long OPTION_FRAME = 0L;
	
	/**
	 * Reference count of balanced load/free calls; only the transition 0 to 1 in load does the
	 * lookups and only the transition 1 to 0 in free releases them. Example: load, load, free,
	 * free gives 1, 2, 1, 0, so handles are resolved once and released once, at the second free.
	 */
	private int loaded = 0;
	
	/**
	 * RAAPI captured by the first load and used later by free; it is null before the first load
	 * and again after the last free.
	 */
	private RAAPI r = null;
	
	/**
	 * Synchronized together with free so the counter update and the lookups or releases cannot
	 * interleave between threads. Classes are resolved before their attributes and association
	 * ends, because those lookups take the class handle as their first argument; reordering would
	 * pass 0L.
	 */
	public synchronized void load(RAAPI _r) {
		// The counter is raised before the lookups, so a second caller arriving during or after
		// the first load only increments it and returns.
		loaded++;
		// Only the call that raises the count to 1 does any work; nested callers share the handles
		// already loaded.
		if (loaded != 1) return;
		// The RAAPI of later nested load calls is ignored; the instance keeps using this one until
		// the count falls back to zero.
		r = _r;
		
		// Class lookup pattern repeated for every class: a field already nonzero is kept as is,
		// otherwise the "D#"-prefixed name is tried first and the plain name second. Example: if
		// findClass("D#Engine") returns 0L and findClass("Engine") returns a nonzero handle,
		// ENGINE takes that handle; if both return 0L, load throws and the remaining fields stay
		// unresolved.
		if (ENGINE == 0L) ENGINE = r.findClass("D#Engine");
		if (ENGINE == 0L) ENGINE = r.findClass("Engine");
		if (ENGINE == 0L) throw new InconsistencyException("Could not find class Engine");
		if (ATTACHFRAMECOMMAND == 0L) ATTACHFRAMECOMMAND = r.findClass("D#AttachFrameCommand");
		if (ATTACHFRAMECOMMAND == 0L) ATTACHFRAMECOMMAND = r.findClass("AttachFrameCommand");
		if (ATTACHFRAMECOMMAND == 0L) throw new InconsistencyException("Could not find class AttachFrameCommand");
		if (FRAMEACTIVATEDEVENT == 0L) FRAMEACTIVATEDEVENT = r.findClass("D#FrameActivatedEvent");
		if (FRAMEACTIVATEDEVENT == 0L) FRAMEACTIVATEDEVENT = r.findClass("FrameActivatedEvent");
		if (FRAMEACTIVATEDEVENT == 0L) throw new InconsistencyException("Could not find class FrameActivatedEvent");
		if (FRAMEDEACTIVATINGEVENT == 0L) FRAMEDEACTIVATINGEVENT = r.findClass("D#FrameDeactivatingEvent");
		if (FRAMEDEACTIVATINGEVENT == 0L) FRAMEDEACTIVATINGEVENT = r.findClass("FrameDeactivatingEvent");
		if (FRAMEDEACTIVATINGEVENT == 0L) throw new InconsistencyException("Could not find class FrameDeactivatingEvent");
		if (CLOSEFRAMEREQUESTEDEVENT == 0L) CLOSEFRAMEREQUESTEDEVENT = r.findClass("D#CloseFrameRequestedEvent");
		if (CLOSEFRAMEREQUESTEDEVENT == 0L) CLOSEFRAMEREQUESTEDEVENT = r.findClass("CloseFrameRequestedEvent");
		if (CLOSEFRAMEREQUESTEDEVENT == 0L) throw new InconsistencyException("Could not find class CloseFrameRequestedEvent");
		if (DETACHFRAMECOMMAND == 0L) DETACHFRAMECOMMAND = r.findClass("D#DetachFrameCommand");
		if (DETACHFRAMECOMMAND == 0L) DETACHFRAMECOMMAND = r.findClass("DetachFrameCommand");
		if (DETACHFRAMECOMMAND == 0L) throw new InconsistencyException("Could not find class DetachFrameCommand");
		if (REFRESHOPTIONSCOMMAND == 0L) REFRESHOPTIONSCOMMAND = r.findClass("D#RefreshOptionsCommand");
		if (REFRESHOPTIONSCOMMAND == 0L) REFRESHOPTIONSCOMMAND = r.findClass("RefreshOptionsCommand");
		if (REFRESHOPTIONSCOMMAND == 0L) throw new InconsistencyException("Could not find class RefreshOptionsCommand");
		if (OPTIONSELECTEDEVENT == 0L) OPTIONSELECTEDEVENT = r.findClass("D#OptionSelectedEvent");
		if (OPTIONSELECTEDEVENT == 0L) OPTIONSELECTEDEVENT = r.findClass("OptionSelectedEvent");
		if (OPTIONSELECTEDEVENT == 0L) throw new InconsistencyException("Could not find class OptionSelectedEvent");
		if (PROJECTCREATEDEVENT == 0L) PROJECTCREATEDEVENT = r.findClass("D#ProjectCreatedEvent");
		if (PROJECTCREATEDEVENT == 0L) PROJECTCREATEDEVENT = r.findClass("ProjectCreatedEvent");
		if (PROJECTCREATEDEVENT == 0L) throw new InconsistencyException("Could not find class ProjectCreatedEvent");
		if (PROJECTOPENEDEVENT == 0L) PROJECTOPENEDEVENT = r.findClass("D#ProjectOpenedEvent");
		if (PROJECTOPENEDEVENT == 0L) PROJECTOPENEDEVENT = r.findClass("ProjectOpenedEvent");
		if (PROJECTOPENEDEVENT == 0L) throw new InconsistencyException("Could not find class ProjectOpenedEvent");
		if (CLOSEPROJECTCOMMAND == 0L) CLOSEPROJECTCOMMAND = r.findClass("D#CloseProjectCommand");
		if (CLOSEPROJECTCOMMAND == 0L) CLOSEPROJECTCOMMAND = r.findClass("CloseProjectCommand");
		if (CLOSEPROJECTCOMMAND == 0L) throw new InconsistencyException("Could not find class CloseProjectCommand");
		// Attributes are assigned unconditionally, with no zero check before the lookup and no
		// "D#" fallback, and are looked up by plain name on the class handle resolved just above.
		CLOSEPROJECTCOMMAND_SILENT = r.findAttribute(CLOSEPROJECTCOMMAND, "silent");
		if (CLOSEPROJECTCOMMAND_SILENT == 0L) throw new InconsistencyException("Could not find attribute CloseProjectCommand.silent");
		if (PROJECTCLOSINGEVENT == 0L) PROJECTCLOSINGEVENT = r.findClass("D#ProjectClosingEvent");
		if (PROJECTCLOSINGEVENT == 0L) PROJECTCLOSINGEVENT = r.findClass("ProjectClosingEvent");
		if (PROJECTCLOSINGEVENT == 0L) throw new InconsistencyException("Could not find class ProjectClosingEvent");
		if (FRAMERESIZEDEVENT == 0L) FRAMERESIZEDEVENT = r.findClass("D#FrameResizedEvent");
		if (FRAMERESIZEDEVENT == 0L) FRAMERESIZEDEVENT = r.findClass("FrameResizedEvent");
		if (FRAMERESIZEDEVENT == 0L) throw new InconsistencyException("Could not find class FrameResizedEvent");
		if (OPTION == 0L) OPTION = r.findClass("D#Option");
		if (OPTION == 0L) OPTION = r.findClass("Option");
		if (OPTION == 0L) throw new InconsistencyException("Could not find class Option");
		// All four Option attributes must exist on the resolved Option class, or load stops at the
		// first missing one.
		OPTION_CAPTION = r.findAttribute(OPTION, "caption");
		if (OPTION_CAPTION == 0L) throw new InconsistencyException("Could not find attribute Option.caption");
		OPTION_ID = r.findAttribute(OPTION, "id");
		if (OPTION_ID == 0L) throw new InconsistencyException("Could not find attribute Option.id");
		OPTION_LOCATION = r.findAttribute(OPTION, "location");
		if (OPTION_LOCATION == 0L) throw new InconsistencyException("Could not find attribute Option.location");
		OPTION_ONOPTIONSELECTEDEVENT = r.findAttribute(OPTION, "onOptionSelectedEvent");
		if (OPTION_ONOPTIONSELECTEDEVENT == 0L) throw new InconsistencyException("Could not find attribute Option.onOptionSelectedEvent");
		if (FRAME == 0L) FRAME = r.findClass("D#Frame");
		if (FRAME == 0L) FRAME = r.findClass("Frame");
		if (FRAME == 0L) throw new InconsistencyException("Could not find class Frame");
		// Frame attributes follow the same rule: each is required, and each lookup uses the FRAME
		// handle resolved on the lines just above.
		FRAME_CAPTION = r.findAttribute(FRAME, "caption");
		if (FRAME_CAPTION == 0L) throw new InconsistencyException("Could not find attribute Frame.caption");
		FRAME_CONTENTURI = r.findAttribute(FRAME, "contentURI");
		if (FRAME_CONTENTURI == 0L) throw new InconsistencyException("Could not find attribute Frame.contentURI");
		FRAME_LOCATION = r.findAttribute(FRAME, "location");
		if (FRAME_LOCATION == 0L) throw new InconsistencyException("Could not find attribute Frame.location");
		FRAME_ISRESIZEABLE = r.findAttribute(FRAME, "isResizeable");
		if (FRAME_ISRESIZEABLE == 0L) throw new InconsistencyException("Could not find attribute Frame.isResizeable");
		FRAME_ISCLOSABLE = r.findAttribute(FRAME, "isClosable");
		if (FRAME_ISCLOSABLE == 0L) throw new InconsistencyException("Could not find attribute Frame.isClosable");
		FRAME_ONFRAMEACTIVATEDEVENT = r.findAttribute(FRAME, "onFrameActivatedEvent");
		if (FRAME_ONFRAMEACTIVATEDEVENT == 0L) throw new InconsistencyException("Could not find attribute Frame.onFrameActivatedEvent");
		FRAME_ONFRAMEDEACTIVATINGEVENT = r.findAttribute(FRAME, "onFrameDeactivatingEvent");
		if (FRAME_ONFRAMEDEACTIVATINGEVENT == 0L) throw new InconsistencyException("Could not find attribute Frame.onFrameDeactivatingEvent");
		FRAME_ONFRAMERESIZEDEVENT = r.findAttribute(FRAME, "onFrameResizedEvent");
		if (FRAME_ONFRAMERESIZEDEVENT == 0L) throw new InconsistencyException("Could not find attribute Frame.onFrameResizedEvent");
		FRAME_ONCLOSEFRAMEREQUESTEDEVENT = r.findAttribute(FRAME, "onCloseFrameRequestedEvent");
		if (FRAME_ONCLOSEFRAMEREQUESTEDEVENT == 0L) throw new InconsistencyException("Could not find attribute Frame.onCloseFrameRequestedEvent");
		if (ENVIRONMENTENGINE == 0L) ENVIRONMENTENGINE = r.findClass("D#EnvironmentEngine");
		if (ENVIRONMENTENGINE == 0L) ENVIRONMENTENGINE = r.findClass("EnvironmentEngine");
		if (ENVIRONMENTENGINE == 0L) throw new InconsistencyException("Could not find class EnvironmentEngine");
		// EnvironmentEngine attributes are looked up only after ENVIRONMENTENGINE has been
		// resolved, for the same reason.
		ENVIRONMENTENGINE_LANGUAGE = r.findAttribute(ENVIRONMENTENGINE, "language");
		if (ENVIRONMENTENGINE_LANGUAGE == 0L) throw new InconsistencyException("Could not find attribute EnvironmentEngine.language");
		ENVIRONMENTENGINE_COUNTRY = r.findAttribute(ENVIRONMENTENGINE, "country");
		if (ENVIRONMENTENGINE_COUNTRY == 0L) throw new InconsistencyException("Could not find attribute EnvironmentEngine.country");
		ENVIRONMENTENGINE_ANYUNSAVEDCHANGES = r.findAttribute(ENVIRONMENTENGINE, "anyUnsavedChanges");
		if (ENVIRONMENTENGINE_ANYUNSAVEDCHANGES == 0L) throw new InconsistencyException("Could not find attribute EnvironmentEngine.anyUnsavedChanges");
		ENVIRONMENTENGINE_COMMONBINDIRECTORY = r.findAttribute(ENVIRONMENTENGINE, "commonBinDirectory");
		if (ENVIRONMENTENGINE_COMMONBINDIRECTORY == 0L) throw new InconsistencyException("Could not find attribute EnvironmentEngine.commonBinDirectory");
		ENVIRONMENTENGINE_SPECIFICBINDIRECTORY = r.findAttribute(ENVIRONMENTENGINE, "specificBinDirectory");
		if (ENVIRONMENTENGINE_SPECIFICBINDIRECTORY == 0L) throw new InconsistencyException("Could not find attribute EnvironmentEngine.specificBinDirectory");
		ENVIRONMENTENGINE_PROJECTDIRECTORY = r.findAttribute(ENVIRONMENTENGINE, "projectDirectory");
		if (ENVIRONMENTENGINE_PROJECTDIRECTORY == 0L) throw new InconsistencyException("Could not find attribute EnvironmentEngine.projectDirectory");
		ENVIRONMENTENGINE_ONPROJECTOPENEDEVENT = r.findAttribute(ENVIRONMENTENGINE, "onProjectOpenedEvent");
		if (ENVIRONMENTENGINE_ONPROJECTOPENEDEVENT == 0L) throw new InconsistencyException("Could not find attribute EnvironmentEngine.onProjectOpenedEvent");
		ENVIRONMENTENGINE_ONPROJECTCLOSINGEVENT = r.findAttribute(ENVIRONMENTENGINE, "onProjectClosingEvent");
		if (ENVIRONMENTENGINE_ONPROJECTCLOSINGEVENT == 0L) throw new InconsistencyException("Could not find attribute EnvironmentEngine.onProjectClosingEvent");
		// Event and Command are resolved after the other classes even though no attribute or
		// association lookup below depends on them, so a missing base class is only reported once
		// everything before it has been found.
		if (EVENT == 0L) EVENT = r.findClass("D#Event");
		if (EVENT == 0L) EVENT = r.findClass("Event");
		if (EVENT == 0L) throw new InconsistencyException("Could not find class Event");
		if (COMMAND == 0L) COMMAND = r.findClass("D#Command");
		if (COMMAND == 0L) COMMAND = r.findClass("Command");
		if (COMMAND == 0L) throw new InconsistencyException("Could not find class Command");
		// Association ends are looked up by role name from the owning class handle; the same role
		// name, such as "frame", is resolved again on each owning class, giving a distinct handle
		// per class.
		OPTION_ENVIRONMENTENGINE = r.findAssociationEnd(OPTION, "environmentEngine");
		if (OPTION_ENVIRONMENTENGINE == 0L) throw new InconsistencyException("Could not find association 'environmentEngine' from class Option");
		ENVIRONMENTENGINE_OPTION = r.findAssociationEnd(ENVIRONMENTENGINE, "option");
		if (ENVIRONMENTENGINE_OPTION == 0L) throw new InconsistencyException("Could not find association 'option' from class EnvironmentEngine");
		OPTIONSELECTEDEVENT_OPTION = r.findAssociationEnd(OPTIONSELECTEDEVENT, "option");
		if (OPTIONSELECTEDEVENT_OPTION == 0L) throw new InconsistencyException("Could not find association 'option' from class OptionSelectedEvent");
		OPTION_OPTIONSELECTEDEVENT = r.findAssociationEnd(OPTION, "optionSelectedEvent");
		if (OPTION_OPTIONSELECTEDEVENT == 0L) throw new InconsistencyException("Could not find association 'optionSelectedEvent' from class Option");
		FRAME_ENVIRONMENTENGINE = r.findAssociationEnd(FRAME, "environmentEngine");
		if (FRAME_ENVIRONMENTENGINE == 0L) throw new InconsistencyException("Could not find association 'environmentEngine' from class Frame");
		ENVIRONMENTENGINE_FRAME = r.findAssociationEnd(ENVIRONMENTENGINE, "frame");
		if (ENVIRONMENTENGINE_FRAME == 0L) throw new InconsistencyException("Could not find association 'frame' from class EnvironmentEngine");
		ATTACHFRAMECOMMAND_FRAME = r.findAssociationEnd(ATTACHFRAMECOMMAND, "frame");
		if (ATTACHFRAMECOMMAND_FRAME == 0L) throw new InconsistencyException("Could not find association 'frame' from class AttachFrameCommand");
		FRAME_ATTACHFRAMECOMMAND = r.findAssociationEnd(FRAME, "attachFrameCommand");
		if (FRAME_ATTACHFRAMECOMMAND == 0L) throw new InconsistencyException("Could not find association 'attachFrameCommand' from class Frame");
		DETACHFRAMECOMMAND_FRAME = r.findAssociationEnd(DETACHFRAMECOMMAND, "frame");
		if (DETACHFRAMECOMMAND_FRAME == 0L) throw new InconsistencyException("Could not find association 'frame' from class DetachFrameCommand");
		FRAME_DETACHFRAMECOMMAND = r.findAssociationEnd(FRAME, "detachFrameCommand");
		if (FRAME_DETACHFRAMECOMMAND == 0L) throw new InconsistencyException("Could not find association 'detachFrameCommand' from class Frame");
		REFRESHOPTIONSCOMMAND_ENVIRONMENTENGINE = r.findAssociationEnd(REFRESHOPTIONSCOMMAND, "environmentEngine");
		if (REFRESHOPTIONSCOMMAND_ENVIRONMENTENGINE == 0L) throw new InconsistencyException("Could not find association 'environmentEngine' from class RefreshOptionsCommand");
		ENVIRONMENTENGINE_REFRESHOPTIONSCOMMAND = r.findAssociationEnd(ENVIRONMENTENGINE, "refreshOptionsCommand");
		if (ENVIRONMENTENGINE_REFRESHOPTIONSCOMMAND == 0L) throw new InconsistencyException("Could not find association 'refreshOptionsCommand' from class EnvironmentEngine");
		FRAMEACTIVATEDEVENT_FRAME = r.findAssociationEnd(FRAMEACTIVATEDEVENT, "frame");
		if (FRAMEACTIVATEDEVENT_FRAME == 0L) throw new InconsistencyException("Could not find association 'frame' from class FrameActivatedEvent");
		FRAME_FRAMEACTIVATEDEVENT = r.findAssociationEnd(FRAME, "frameActivatedEvent");
		if (FRAME_FRAMEACTIVATEDEVENT == 0L) throw new InconsistencyException("Could not find association 'frameActivatedEvent' from class Frame");
		FRAMEDEACTIVATINGEVENT_FRAME = r.findAssociationEnd(FRAMEDEACTIVATINGEVENT, "frame");
		if (FRAMEDEACTIVATINGEVENT_FRAME == 0L) throw new InconsistencyException("Could not find association 'frame' from class FrameDeactivatingEvent");
		FRAME_FRAMEDEACTIVATINGEVENT = r.findAssociationEnd(FRAME, "frameDeactivatingEvent");
		if (FRAME_FRAMEDEACTIVATINGEVENT == 0L) throw new InconsistencyException("Could not find association 'frameDeactivatingEvent' from class Frame");
		CLOSEFRAMEREQUESTEDEVENT_FRAME = r.findAssociationEnd(CLOSEFRAMEREQUESTEDEVENT, "frame");
		if (CLOSEFRAMEREQUESTEDEVENT_FRAME == 0L) throw new InconsistencyException("Could not find association 'frame' from class CloseFrameRequestedEvent");
		FRAME_CLOSEFRAMEREQUESTEDEVENT = r.findAssociationEnd(FRAME, "closeFrameRequestedEvent");
		if (FRAME_CLOSEFRAMEREQUESTEDEVENT == 0L) throw new InconsistencyException("Could not find association 'closeFrameRequestedEvent' from class Frame");
		FRAMERESIZEDEVENT_FRAME = r.findAssociationEnd(FRAMERESIZEDEVENT, "frame");
		if (FRAMERESIZEDEVENT_FRAME == 0L) throw new InconsistencyException("Could not find association 'frame' from class FrameResizedEvent");
		FRAME_FRAMERESIZEDEVENT = r.findAssociationEnd(FRAME, "frameResizedEvent");
		if (FRAME_FRAMERESIZEDEVENT == 0L) throw new InconsistencyException("Could not find association 'frameResizedEvent' from class Frame");
		// The parent and child ends are both read from Option, so this association links Option to
		// Option.
		OPTION_PARENT = r.findAssociationEnd(OPTION, "parent");
		if (OPTION_PARENT == 0L) throw new InconsistencyException("Could not find association 'parent' from class Option");
		OPTION_CHILD = r.findAssociationEnd(OPTION, "child");
		if (OPTION_CHILD == 0L) throw new InconsistencyException("Could not find association 'child' from class Option");
		FRAME_OPTION = r.findAssociationEnd(FRAME, "option");
		if (FRAME_OPTION == 0L) throw new InconsistencyException("Could not find association 'option' from class Frame");
		OPTION_FRAME = r.findAssociationEnd(OPTION, "frame");
		if (OPTION_FRAME == 0L) throw new InconsistencyException("Could not find association 'frame' from class Option");
	}
	
	/**
	 * Synchronized with load. Each call lowers the count, and only the call that brings it to zero
	 * releases anything. A free without an earlier load makes the count negative and returns at
	 * once without using r.
	 */
	public synchronized void free() {
		loaded--;
		// While any caller still holds a load, the handles stay valid and nothing is released.
		if (loaded != 0) return;
		
		// Release pattern repeated for every field: the handle is passed to r.freeReference and
		// the field is then reset to 0L. The reset matters because load's class lookups skip any
		// field that is nonzero; without it, a later load would keep the released handles instead
		// of resolving fresh ones.
		r.freeReference(ENGINE);
		ENGINE = 0L;
		r.freeReference(ATTACHFRAMECOMMAND);
		ATTACHFRAMECOMMAND = 0L;
		r.freeReference(FRAMEACTIVATEDEVENT);
		FRAMEACTIVATEDEVENT = 0L;
		r.freeReference(FRAMEDEACTIVATINGEVENT);
		FRAMEDEACTIVATINGEVENT = 0L;
		r.freeReference(CLOSEFRAMEREQUESTEDEVENT);
		CLOSEFRAMEREQUESTEDEVENT = 0L;
		r.freeReference(DETACHFRAMECOMMAND);
		DETACHFRAMECOMMAND = 0L;
		r.freeReference(REFRESHOPTIONSCOMMAND);
		REFRESHOPTIONSCOMMAND = 0L;
		r.freeReference(OPTIONSELECTEDEVENT);
		OPTIONSELECTEDEVENT = 0L;
		r.freeReference(PROJECTCREATEDEVENT);
		PROJECTCREATEDEVENT = 0L;
		r.freeReference(PROJECTOPENEDEVENT);
		PROJECTOPENEDEVENT = 0L;
		r.freeReference(CLOSEPROJECTCOMMAND);
		CLOSEPROJECTCOMMAND = 0L;
		// Attribute handles are released the same way as class handles, each through its own
		// freeReference call.
		r.freeReference(CLOSEPROJECTCOMMAND_SILENT);
		CLOSEPROJECTCOMMAND_SILENT = 0L;
		r.freeReference(PROJECTCLOSINGEVENT);
		PROJECTCLOSINGEVENT = 0L;
		r.freeReference(FRAMERESIZEDEVENT);
		FRAMERESIZEDEVENT = 0L;
		r.freeReference(OPTION);
		OPTION = 0L;
		r.freeReference(OPTION_CAPTION);
		OPTION_CAPTION = 0L;
		r.freeReference(OPTION_ID);
		OPTION_ID = 0L;
		r.freeReference(OPTION_LOCATION);
		OPTION_LOCATION = 0L;
		r.freeReference(OPTION_ONOPTIONSELECTEDEVENT);
		OPTION_ONOPTIONSELECTEDEVENT = 0L;
		r.freeReference(FRAME);
		FRAME = 0L;
		r.freeReference(FRAME_CAPTION);
		FRAME_CAPTION = 0L;
		r.freeReference(FRAME_CONTENTURI);
		FRAME_CONTENTURI = 0L;
		r.freeReference(FRAME_LOCATION);
		FRAME_LOCATION = 0L;
		r.freeReference(FRAME_ISRESIZEABLE);
		FRAME_ISRESIZEABLE = 0L;
		r.freeReference(FRAME_ISCLOSABLE);
		FRAME_ISCLOSABLE = 0L;
		r.freeReference(FRAME_ONFRAMEACTIVATEDEVENT);
		FRAME_ONFRAMEACTIVATEDEVENT = 0L;
		r.freeReference(FRAME_ONFRAMEDEACTIVATINGEVENT);
		FRAME_ONFRAMEDEACTIVATINGEVENT = 0L;
		r.freeReference(FRAME_ONFRAMERESIZEDEVENT);
		FRAME_ONFRAMERESIZEDEVENT = 0L;
		r.freeReference(FRAME_ONCLOSEFRAMEREQUESTEDEVENT);
		FRAME_ONCLOSEFRAMEREQUESTEDEVENT = 0L;
		r.freeReference(ENVIRONMENTENGINE);
		ENVIRONMENTENGINE = 0L;
		r.freeReference(ENVIRONMENTENGINE_LANGUAGE);
		ENVIRONMENTENGINE_LANGUAGE = 0L;
		r.freeReference(ENVIRONMENTENGINE_COUNTRY);
		ENVIRONMENTENGINE_COUNTRY = 0L;
		r.freeReference(ENVIRONMENTENGINE_ANYUNSAVEDCHANGES);
		ENVIRONMENTENGINE_ANYUNSAVEDCHANGES = 0L;
		r.freeReference(ENVIRONMENTENGINE_COMMONBINDIRECTORY);
		ENVIRONMENTENGINE_COMMONBINDIRECTORY = 0L;
		r.freeReference(ENVIRONMENTENGINE_SPECIFICBINDIRECTORY);
		ENVIRONMENTENGINE_SPECIFICBINDIRECTORY = 0L;
		r.freeReference(ENVIRONMENTENGINE_PROJECTDIRECTORY);
		ENVIRONMENTENGINE_PROJECTDIRECTORY = 0L;
		r.freeReference(ENVIRONMENTENGINE_ONPROJECTOPENEDEVENT);
		ENVIRONMENTENGINE_ONPROJECTOPENEDEVENT = 0L;
		r.freeReference(ENVIRONMENTENGINE_ONPROJECTCLOSINGEVENT);
		ENVIRONMENTENGINE_ONPROJECTCLOSINGEVENT = 0L;
		r.freeReference(EVENT);
		EVENT = 0L;
		r.freeReference(COMMAND);
		COMMAND = 0L;
		// Association-end handles are released one by one, in the order load resolved them, each
		// direction of a pair with its own call.
		r.freeReference(OPTION_ENVIRONMENTENGINE);
		OPTION_ENVIRONMENTENGINE = 0L;
		r.freeReference(ENVIRONMENTENGINE_OPTION);
		ENVIRONMENTENGINE_OPTION = 0L;
		r.freeReference(OPTIONSELECTEDEVENT_OPTION);
		OPTIONSELECTEDEVENT_OPTION = 0L;
		r.freeReference(OPTION_OPTIONSELECTEDEVENT);
		OPTION_OPTIONSELECTEDEVENT = 0L;
		r.freeReference(FRAME_ENVIRONMENTENGINE);
		FRAME_ENVIRONMENTENGINE = 0L;
		r.freeReference(ENVIRONMENTENGINE_FRAME);
		ENVIRONMENTENGINE_FRAME = 0L;
		r.freeReference(ATTACHFRAMECOMMAND_FRAME);
		ATTACHFRAMECOMMAND_FRAME = 0L;
		r.freeReference(FRAME_ATTACHFRAMECOMMAND);
		FRAME_ATTACHFRAMECOMMAND = 0L;
		r.freeReference(DETACHFRAMECOMMAND_FRAME);
		DETACHFRAMECOMMAND_FRAME = 0L;
		r.freeReference(FRAME_DETACHFRAMECOMMAND);
		FRAME_DETACHFRAMECOMMAND = 0L;
		r.freeReference(REFRESHOPTIONSCOMMAND_ENVIRONMENTENGINE);
		REFRESHOPTIONSCOMMAND_ENVIRONMENTENGINE = 0L;
		r.freeReference(ENVIRONMENTENGINE_REFRESHOPTIONSCOMMAND);
		ENVIRONMENTENGINE_REFRESHOPTIONSCOMMAND = 0L;
		r.freeReference(FRAMEACTIVATEDEVENT_FRAME);
		FRAMEACTIVATEDEVENT_FRAME = 0L;
		r.freeReference(FRAME_FRAMEACTIVATEDEVENT);
		FRAME_FRAMEACTIVATEDEVENT = 0L;
		r.freeReference(FRAMEDEACTIVATINGEVENT_FRAME);
		FRAMEDEACTIVATINGEVENT_FRAME = 0L;
		r.freeReference(FRAME_FRAMEDEACTIVATINGEVENT);
		FRAME_FRAMEDEACTIVATINGEVENT = 0L;
		r.freeReference(CLOSEFRAMEREQUESTEDEVENT_FRAME);
		CLOSEFRAMEREQUESTEDEVENT_FRAME = 0L;
		r.freeReference(FRAME_CLOSEFRAMEREQUESTEDEVENT);
		FRAME_CLOSEFRAMEREQUESTEDEVENT = 0L;
		r.freeReference(FRAMERESIZEDEVENT_FRAME);
		FRAMERESIZEDEVENT_FRAME = 0L;
		r.freeReference(FRAME_FRAMERESIZEDEVENT);
		FRAME_FRAMERESIZEDEVENT = 0L;
		r.freeReference(OPTION_PARENT);
		OPTION_PARENT = 0L;
		r.freeReference(OPTION_CHILD);
		OPTION_CHILD = 0L;
		r.freeReference(FRAME_OPTION);
		FRAME_OPTION = 0L;
		r.freeReference(OPTION_FRAME);
		OPTION_FRAME = 0L;
		
		// Cleared last, after every freeReference call has used it; the next load that raises the
		// count from zero stores whatever RAAPI it is given.
		r = null;
	}
}
