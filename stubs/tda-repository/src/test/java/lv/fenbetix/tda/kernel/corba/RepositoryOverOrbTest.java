// Part of the repository server stand-in.
package lv.fenbetix.tda.kernel.corba;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;

import lv.fenbetix.tda.ee.EnvironmentEngineMetamodelReferences;
import stubs.tda.InMemoryRepository;
import stubs.tda.RepositoryServer;

/** A client narrows the served repository's reference and calls RAAPI through the ORB. */
class RepositoryOverOrbTest {
	static ORB server, client;

	@BeforeAll
	static void start() {
		server = RepositoryServer.orb(null);
		new Thread(server::run).start();
		client = RepositoryServer.orb(null);
	}

	@AfterAll
	static void stop() {
		client.destroy();
		server.shutdown(false);
	}

	/** Serves a new repository and narrows its reference on the client's side. */
	static RAAPI connect(InMemoryRepository repository) throws Exception {
		return RAAPIHelper.narrow(client.string_to_object(RepositoryServer.serve(server, repository)));
	}

	@Test
	void clientStubCarriesArgumentsAndResults() throws Exception {
		RAAPI r = connect(new InMemoryRepository());
		assertInstanceOf(_RAAPIStub.class, r);
		long cls = r.createClass("Kārlis");
		assertEquals("Kārlis", r.getClassName(cls));
		assertNull(r.getClassName(cls + 1000));
		long attr = r.createAttribute(cls, "name", r.findPrimitiveDataType("String"));
		long obj = r.createObject(cls);
		assertTrue(r.setAttributeValue(obj, attr, "vērtība"));
		assertEquals("vērtība", r.getAttributeValue(obj, attr));
		long toChild = r.createAssociation(cls, cls, "parent", "child", true);
		long other = r.createObject(cls);
		assertTrue(r.createLink(obj, other, toChild));
		assertEquals(0, r.getLinkedObjectPosition(obj, other, toChild));
		long it = r.getIteratorForLinkedObjects(other, r.getInverseAssociationEnd(toChild));
		assertEquals(1, r.getIteratorLength(it));
		assertEquals(obj, r.resolveIteratorFirst(it));
		assertEquals(0, r.resolveIteratorNext(it));
		r.freeIterator(it);
		assertThrows(BAD_PARAM.class, () -> IRepositoryHelper.narrow((org.omg.CORBA.Object) r));
	}

	static final String[] CLASSES = { "Engine", "AttachFrameCommand", "FrameActivatedEvent", "FrameDeactivatingEvent",
			"CloseFrameRequestedEvent", "DetachFrameCommand", "RefreshOptionsCommand", "OptionSelectedEvent",
			"ProjectCreatedEvent", "ProjectOpenedEvent", "CloseProjectCommand", "ProjectClosingEvent", "FrameResizedEvent",
			"Option", "Frame", "EnvironmentEngine", "Event", "Command" };
	static final String[][] ATTRIBUTES = { { "CloseProjectCommand", "silent" }, { "Option", "caption", "id", "location",
			"onOptionSelectedEvent" }, { "Frame", "caption", "contentURI", "location", "isResizeable", "isClosable",
			"onFrameActivatedEvent", "onFrameDeactivatingEvent", "onFrameResizedEvent", "onCloseFrameRequestedEvent" },
			{ "EnvironmentEngine", "language", "country", "anyUnsavedChanges", "commonBinDirectory",
					"specificBinDirectory", "projectDirectory", "onProjectOpenedEvent", "onProjectClosingEvent" } };
	// source class, target class, role of the source, role of the target
	static final String[][] ASSOCIATIONS = { { "AttachFrameCommand", "Frame", "attachFrameCommand", "frame" },
			{ "DetachFrameCommand", "Frame", "detachFrameCommand", "frame" },
			{ "RefreshOptionsCommand", "EnvironmentEngine", "refreshOptionsCommand", "environmentEngine" },
			{ "FrameActivatedEvent", "Frame", "frameActivatedEvent", "frame" },
			{ "FrameDeactivatingEvent", "Frame", "frameDeactivatingEvent", "frame" },
			{ "CloseFrameRequestedEvent", "Frame", "closeFrameRequestedEvent", "frame" },
			{ "FrameResizedEvent", "Frame", "frameResizedEvent", "frame" }, { "Option", "Option", "child", "parent" },
			{ "Frame", "Option", "frame", "option" }, { "EnvironmentEngine", "Frame", "environmentEngine", "frame" },
			{ "EnvironmentEngine", "Option", "environmentEngine", "option" },
			{ "OptionSelectedEvent", "Option", "optionSelectedEvent", "option" } };

	/** Builds the engine metamodel with every class prefixed; Frame also stands without prefix. */
	static RAAPI metamodel(InMemoryRepository repository, String prefix, String skipAttribute) throws Exception {
		RAAPI r = connect(repository);
		for (String c : CLASSES)
			r.createClass(prefix + c);
		r.createClass("Frame");
		long string = r.findPrimitiveDataType("String");
		for (String[] a : ATTRIBUTES)
			for (int i = 1; i < a.length; i++)
				if (!a[i].equals(skipAttribute))
					r.createAttribute(r.findClass(prefix + a[0]), a[i], string);
		for (String[] a : ASSOCIATIONS)
			r.createAssociation(r.findClass(prefix + a[0]), r.findClass(prefix + a[1]), a[2], a[3], false);
		return r;
	}

	@Test
	void metamodelReferencesLoadAndFree() throws Exception {
		InMemoryRepository repository = new InMemoryRepository();
		RAAPI r = metamodel(repository, "D#", null);
		int held = repository.heldReferences();
		EnvironmentEngineMetamodelReferences mm = new EnvironmentEngineMetamodelReferences();
		mm.load(r);
		mm.load(r);
		assertEquals(held + 64, repository.heldReferences());
		assertEquals(r.findClass("D#Frame"), mm.FRAME);
		assertEquals(r.findAttribute(mm.CLOSEPROJECTCOMMAND, "silent"), mm.CLOSEPROJECTCOMMAND_SILENT);
		assertEquals(r.getInverseAssociationEnd(mm.OPTION_CHILD), mm.OPTION_PARENT);
		mm.free();
		assertNotEquals(0L, mm.OPTION_FRAME);
		mm.free();
		assertEquals(0L, mm.FRAME);
		assertEquals(0L, mm.OPTION_FRAME);
		assertEquals(held + 3, repository.heldReferences());
	}

	@Test
	void missingAttributeStopsLoad() throws Exception {
		RAAPI r = metamodel(new InMemoryRepository(), "", "contentURI");
		EnvironmentEngineMetamodelReferences mm = new EnvironmentEngineMetamodelReferences();
		assertEquals("Could not find attribute Frame.contentURI",
				assertThrows(EnvironmentEngineMetamodelReferences.InconsistencyException.class, () -> mm.load(r)).getMessage());
	}
}
