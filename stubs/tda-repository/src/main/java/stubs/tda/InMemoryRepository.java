// Part of the repository server stand-in.
package stubs.tda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import lv.fenbetix.tda.kernel.corba.RAAPIPOA;

/**
 * Stand-in for the repository server behind RAAPI: an in-memory model of classes (with
 * generalizations), objects, attributes and their values, association ends and links, served as a
 * RAAPIPOA servant. Every element has a handle; iterators are handles to lists of handles.
 * Handles given out are counted, and freeReference takes them back. Advanced associations,
 * linguistic classes and specific operations are not kept: they answer 0, false or null.
 */
public class InMemoryRepository extends RAAPIPOA {
	private record Prim(String name) {}
	private record Cls(String name, List<Long> supers) {}
	private record Obj(Set<Long> classes) {}
	private record Attr(long domain, String name, long type) {}
	private record End(long source, long target, String role, boolean composition, long[] inverse) {}

	private final Map<Long, Object> elements = new LinkedHashMap<>();
	private final Map<Long, List<Long>> iterators = new HashMap<>();
	private final Map<Long, Integer> positions = new HashMap<>();
	private final Map<List<Long>, String> values = new HashMap<>();
	private final Map<List<Long>, List<Long>> links = new HashMap<>();
	private final Map<Long, Integer> held = new HashMap<>();
	private long next = 1;

	public InMemoryRepository() {
		for (String p : new String[] { "String", "Integer", "Real", "Boolean" })
			elements.put(next++, new Prim(p));
	}

	/** Handles given out and not yet freed. */
	public synchronized int heldReferences() {
		return held.values().stream().mapToInt(Integer::intValue).sum();
	}

	private long ref(long r) {
		if (r != 0)
			held.merge(r, 1, Integer::sum);
		return r;
	}

	private long add(Object element) {
		elements.put(next, element);
		return ref(next++);
	}

	@SuppressWarnings("unchecked")
	private <T> T get(long r, Class<T> type) {
		Object e = elements.get(r);
		return type.isInstance(e) ? (T) e : null;
	}

	private long find(Predicate<Object> p) {
		for (Map.Entry<Long, Object> e : elements.entrySet())
			if (p.test(e.getValue()))
				return ref(e.getKey());
		return 0;
	}

	private long iterator(Iterable<Long> refs) {
		List<Long> list = new ArrayList<>();
		refs.forEach(list::add);
		iterators.put(next, list);
		return next++;
	}

	private List<Long> all(Predicate<Object> p) {
		List<Long> list = new ArrayList<>();
		elements.forEach((r, e) -> { if (p.test(e)) list.add(r); });
		return list;
	}

	/** The class and all its superclasses, nearest first. */
	private Set<Long> lineage(long rClass) {
		Set<Long> seen = new LinkedHashSet<>();
		List<Long> todo = new ArrayList<>(List.of(rClass));
		while (!todo.isEmpty()) {
			long c = todo.remove(0);
			Cls cls = get(c, Cls.class);
			if (cls != null && seen.add(c))
				todo.addAll(cls.supers());
		}
		return seen;
	}

	// primitive data types

	public synchronized long findPrimitiveDataType(String aName) {
		return find(e -> e instanceof Prim p && p.name().equals(aName));
	}

	public synchronized String getPrimitiveDataTypeName(long rDataType) {
		Prim p = get(rDataType, Prim.class);
		return p == null ? null : p.name();
	}

	public synchronized boolean isPrimitiveDataType(long r) {
		return get(r, Prim.class) != null;
	}

	// classes

	public synchronized long createClass(String aName) {
		if (aName == null || all(e -> e instanceof Cls c && c.name().equals(aName)).size() > 0)
			return 0;
		return add(new Cls(aName, new ArrayList<>()));
	}

	public synchronized long findClass(String aName) {
		return find(e -> e instanceof Cls c && c.name().equals(aName));
	}

	public synchronized String getClassName(long rClass) {
		Cls c = get(rClass, Cls.class);
		return c == null ? null : c.name();
	}

	public synchronized boolean deleteClass(long rClass) {
		if (get(rClass, Cls.class) == null)
			return false;
		for (long a : all(e -> e instanceof Attr a && a.domain() == rClass))
			deleteAttribute(a);
		for (long end : all(e -> e instanceof End x && (x.source() == rClass || x.target() == rClass)))
			deleteAssociation(end);
		for (Object e : elements.values()) {
			if (e instanceof Cls c)
				c.supers().remove(rClass);
			if (e instanceof Obj o)
				o.classes().remove(rClass);
		}
		elements.remove(rClass);
		return true;
	}

	public synchronized long getIteratorForClasses() {
		return iterator(all(e -> e instanceof Cls));
	}

	public synchronized boolean createGeneralization(long rSubClass, long rSuperClass) {
		Cls sub = get(rSubClass, Cls.class);
		if (sub == null || get(rSuperClass, Cls.class) == null || lineage(rSuperClass).contains(rSubClass)
				|| sub.supers().contains(rSuperClass))
			return false;
		return sub.supers().add(rSuperClass);
	}

	public synchronized boolean deleteGeneralization(long rSubClass, long rSuperClass) {
		Cls sub = get(rSubClass, Cls.class);
		return sub != null && sub.supers().remove(rSuperClass);
	}

	public synchronized long getIteratorForDirectSuperClasses(long rSubClass) {
		Cls sub = get(rSubClass, Cls.class);
		return sub == null ? 0 : iterator(sub.supers());
	}

	public synchronized long getIteratorForDirectSubClasses(long rSuperClass) {
		return iterator(all(e -> e instanceof Cls c && c.supers().contains(rSuperClass)));
	}

	public synchronized boolean isClass(long r) {
		return get(r, Cls.class) != null;
	}

	public synchronized boolean isDirectSubClass(long rSubClass, long rSuperClass) {
		Cls sub = get(rSubClass, Cls.class);
		return sub != null && sub.supers().contains(rSuperClass);
	}

	public synchronized boolean isDerivedClass(long rDirectlyOrIndirectlyDerivedClass, long rSuperClass) {
		return rDirectlyOrIndirectlyDerivedClass != rSuperClass
				&& lineage(rDirectlyOrIndirectlyDerivedClass).contains(rSuperClass);
	}

	// objects

	public synchronized long createObject(long rClass) {
		if (get(rClass, Cls.class) == null)
			return 0;
		return add(new Obj(new LinkedHashSet<>(List.of(rClass))));
	}

	public synchronized boolean deleteObject(long rObject) {
		if (get(rObject, Obj.class) == null)
			return false;
		values.keySet().removeIf(k -> k.get(0) == rObject);
		for (List<Long> key : new ArrayList<>(links.keySet()))
			if (key.get(0) == rObject)
				for (long t : new ArrayList<>(links.get(key)))
					deleteLink(rObject, t, key.get(1));
		elements.remove(rObject);
		return true;
	}

	public synchronized boolean includeObjectInClass(long rObject, long rClass) {
		Obj o = get(rObject, Obj.class);
		return o != null && get(rClass, Cls.class) != null && o.classes().add(rClass);
	}

	public synchronized boolean excludeObjectFromClass(long rObject, long rClass) {
		Obj o = get(rObject, Obj.class);
		return o != null && o.classes().size() > 1 && o.classes().remove(rClass);
	}

	public synchronized boolean moveObject(long rObject, long rToClass) {
		Obj o = get(rObject, Obj.class);
		if (o == null || get(rToClass, Cls.class) == null)
			return false;
		o.classes().clear();
		return o.classes().add(rToClass);
	}

	public synchronized long getIteratorForAllClassObjects(long rClassOrAdvancedAssociation) {
		return iterator(all(e -> e instanceof Obj o
				&& o.classes().stream().anyMatch(c -> lineage(c).contains(rClassOrAdvancedAssociation))));
	}

	public synchronized long getIteratorForDirectClassObjects(long rClassOrAdvancedAssociation) {
		return iterator(all(e -> e instanceof Obj o && o.classes().contains(rClassOrAdvancedAssociation)));
	}

	public synchronized long getIteratorForDirectObjectClasses(long rObjectOrAdvancedLink) {
		Obj o = get(rObjectOrAdvancedLink, Obj.class);
		return o == null ? 0 : iterator(o.classes());
	}

	public synchronized boolean isTypeOf(long rObject, long rClass) {
		Obj o = get(rObject, Obj.class);
		return o != null && o.classes().contains(rClass);
	}

	public synchronized boolean isKindOf(long rObject, long rClass) {
		Obj o = get(rObject, Obj.class);
		return o != null && o.classes().stream().anyMatch(c -> lineage(c).contains(rClass));
	}

	// attributes

	public synchronized long createAttribute(long rClass, String aName, long rType) {
		if (get(rClass, Cls.class) == null || get(rType, Prim.class) == null && get(rType, Cls.class) == null)
			return 0;
		return add(new Attr(rClass, aName, rType));
	}

	public synchronized long findAttribute(long rClass, String aName) {
		for (long c : lineage(rClass)) {
			long a = find(e -> e instanceof Attr x && x.domain() == c && x.name().equals(aName));
			if (a != 0)
				return a;
		}
		return 0;
	}

	public synchronized boolean deleteAttribute(long rAttribute) {
		if (get(rAttribute, Attr.class) == null)
			return false;
		values.keySet().removeIf(k -> k.get(1) == rAttribute);
		elements.remove(rAttribute);
		return true;
	}

	public synchronized long getIteratorForAllAttributes(long rClass) {
		Set<Long> line = lineage(rClass);
		return iterator(all(e -> e instanceof Attr a && line.contains(a.domain())));
	}

	public synchronized long getIteratorForDirectAttributes(long rClass) {
		return iterator(all(e -> e instanceof Attr a && a.domain() == rClass));
	}

	public synchronized String getAttributeName(long rAttribute) {
		Attr a = get(rAttribute, Attr.class);
		return a == null ? null : a.name();
	}

	public synchronized long getAttributeDomain(long rAttribute) {
		Attr a = get(rAttribute, Attr.class);
		return a == null ? 0 : ref(a.domain());
	}

	public synchronized long getAttributeType(long rAttribute) {
		Attr a = get(rAttribute, Attr.class);
		return a == null ? 0 : ref(a.type());
	}

	public synchronized boolean isAttribute(long r) {
		return get(r, Attr.class) != null;
	}

	public synchronized boolean setAttributeValue(long rObject, long rAttribute, String aValue) {
		Attr a = get(rAttribute, Attr.class);
		if (a == null || !isKindOf(rObject, a.domain()))
			return false;
		values.put(List.of(rObject, rAttribute), aValue);
		return true;
	}

	public synchronized String getAttributeValue(long rObject, long rAttribute) {
		return values.get(List.of(rObject, rAttribute));
	}

	public synchronized boolean deleteAttributeValue(long rObject, long rAttribute) {
		return values.remove(List.of(rObject, rAttribute)) != null;
	}

	public synchronized long getIteratorForObjectsByAttributeValue(long rAttribute, String aValue) {
		List<Long> found = new ArrayList<>();
		values.forEach((k, v) -> { if (k.get(1) == rAttribute && v.equals(aValue)) found.add(k.get(0)); });
		return iterator(found);
	}

	// associations

	public synchronized long createAssociation(long rSourceClass, long rTargetClass, String aSourceVPRName,
			String aTargetVPRName, boolean isComposition) {
		long toTarget = createEnd(rSourceClass, rTargetClass, aTargetVPRName, isComposition, new long[1]);
		if (toTarget == 0)
			return 0;
		long toSource = createEnd(rTargetClass, rSourceClass, aSourceVPRName, false, new long[] { toTarget });
		held.remove(toSource);
		get(toTarget, End.class).inverse()[0] = toSource;
		return toTarget;
	}

	public synchronized long createDirectedAssociation(long rSourceClass, long rTargetClass, String aTargetTCLRName,
			boolean isComposition) {
		return createEnd(rSourceClass, rTargetClass, aTargetTCLRName, isComposition, new long[1]);
	}

	private long createEnd(long source, long target, String role, boolean composition, long[] inverse) {
		if (get(source, Cls.class) == null || get(target, Cls.class) == null)
			return 0;
		return add(new End(source, target, role, composition, inverse));
	}

	public synchronized long createAdvancedAssociation(String aName, boolean nAry, boolean associationClass) {
		return 0;
	}

	public synchronized long findAssociationEnd(long rSourceClass, String aTargetRoleName) {
		for (long c : lineage(rSourceClass)) {
			long end = find(e -> e instanceof End x && x.source() == c && x.role().equals(aTargetRoleName));
			if (end != 0)
				return end;
		}
		return 0;
	}

	public synchronized boolean deleteAssociation(long rAssociationEndOrAdvancedAssociation) {
		End end = get(rAssociationEndOrAdvancedAssociation, End.class);
		if (end == null)
			return false;
		for (long r : new long[] { rAssociationEndOrAdvancedAssociation, end.inverse()[0] }) {
			links.keySet().removeIf(k -> k.get(1) == r);
			elements.remove(r);
		}
		return true;
	}

	private long ends(boolean outgoing, boolean inherited, long rClass) {
		Set<Long> line = inherited ? lineage(rClass) : Set.of(rClass);
		return iterator(all(e -> e instanceof End x && line.contains(outgoing ? x.source() : x.target())));
	}

	public synchronized long getIteratorForAllOutgoingAssociationEnds(long rClass) {
		return ends(true, true, rClass);
	}

	public synchronized long getIteratorForDirectOutgoingAssociationEnds(long rClass) {
		return ends(true, false, rClass);
	}

	public synchronized long getIteratorForAllIngoingAssociationEnds(long rClass) {
		return ends(false, true, rClass);
	}

	public synchronized long getIteratorForDirectIngoingAssociationEnds(long rClass) {
		return ends(false, false, rClass);
	}

	public synchronized long getInverseAssociationEnd(long rAssociationEnd) {
		End end = get(rAssociationEnd, End.class);
		return end == null ? 0 : ref(end.inverse()[0]);
	}

	public synchronized long getSourceClass(long rTargetAssociationEnd) {
		End end = get(rTargetAssociationEnd, End.class);
		return end == null ? 0 : ref(end.source());
	}

	public synchronized long getTargetClass(long rTargetAssociationEnd) {
		End end = get(rTargetAssociationEnd, End.class);
		return end == null ? 0 : ref(end.target());
	}

	public synchronized String getRoleName(long rTargetAssociationEnd) {
		End end = get(rTargetAssociationEnd, End.class);
		return end == null ? null : end.role();
	}

	public synchronized boolean isComposition(long rTargetAssociationEnd) {
		End end = get(rTargetAssociationEnd, End.class);
		return end != null && end.composition();
	}

	public synchronized boolean isAdvancedAssociation(long r) {
		return false;
	}

	public synchronized boolean isAssociationEnd(long r) {
		return get(r, End.class) != null;
	}

	// links

	public synchronized boolean createLink(long rSourceObject, long rTargetObject, long rAssociationEnd) {
		return createOrderedLink(rSourceObject, rTargetObject, rAssociationEnd, -1);
	}

	public synchronized boolean createOrderedLink(long rSourceObject, long rTargetObject, long rAssociationEnd,
			int aPosition) {
		End end = get(rAssociationEnd, End.class);
		if (end == null || !isKindOf(rSourceObject, end.source()) || !isKindOf(rTargetObject, end.target())
				|| linkExists(rSourceObject, rTargetObject, rAssociationEnd))
			return false;
		List<Long> targets = links.computeIfAbsent(List.of(rSourceObject, rAssociationEnd), k -> new ArrayList<>());
		targets.add(aPosition < 0 || aPosition > targets.size() ? targets.size() : aPosition, rTargetObject);
		if (end.inverse()[0] != 0)
			links.computeIfAbsent(List.of(rTargetObject, end.inverse()[0]), k -> new ArrayList<>()).add(rSourceObject);
		return true;
	}

	public synchronized boolean deleteLink(long rSourceObject, long rTargetObject, long rAssociationEnd) {
		End end = get(rAssociationEnd, End.class);
		List<Long> targets = links.get(List.of(rSourceObject, rAssociationEnd));
		if (end == null || targets == null || !targets.remove(rTargetObject))
			return false;
		List<Long> sources = links.get(List.of(rTargetObject, end.inverse()[0]));
		if (sources != null)
			sources.remove(rSourceObject);
		return true;
	}

	public synchronized boolean linkExists(long rSourceObject, long rTargetObject, long rAssociationEnd) {
		return getLinkedObjectPosition(rSourceObject, rTargetObject, rAssociationEnd) >= 0;
	}

	public synchronized long getIteratorForLinkedObjects(long rObject, long rAssociationEnd) {
		return iterator(links.getOrDefault(List.of(rObject, rAssociationEnd), List.of()));
	}

	public synchronized int getLinkedObjectPosition(long rSourceObject, long rTargetObject, long rAssociationEnd) {
		return links.getOrDefault(List.of(rSourceObject, rAssociationEnd), List.of()).indexOf(rTargetObject);
	}

	// iterators and references

	public synchronized long resolveIteratorFirst(long rIteratorOfAnything) {
		positions.put(rIteratorOfAnything, 0);
		return resolveIteratorNext(rIteratorOfAnything);
	}

	public synchronized long resolveIteratorNext(long rIteratorOfAnything) {
		int position = positions.getOrDefault(rIteratorOfAnything, 0);
		positions.put(rIteratorOfAnything, position + 1);
		return resolveIterator(rIteratorOfAnything, position);
	}

	public synchronized int getIteratorLength(long rIteratorOfAnything) {
		List<Long> it = iterators.get(rIteratorOfAnything);
		return it == null ? 0 : it.size();
	}

	public synchronized long resolveIterator(long rIteratorOfAnything, int index) {
		List<Long> it = iterators.get(rIteratorOfAnything);
		return it == null || index < 0 || index >= it.size() ? 0 : ref(it.get(index));
	}

	public synchronized void freeIterator(long rIteratorOfAnything) {
		iterators.remove(rIteratorOfAnything);
		positions.remove(rIteratorOfAnything);
	}

	public synchronized void freeReference(long r) {
		held.computeIfPresent(r, (k, n) -> n > 1 ? n - 1 : null);
	}

	public synchronized String serializeReference(long r) {
		return elements.containsKey(r) ? Long.toString(r) : null;
	}

	public synchronized long deserializeReference(String s) {
		try {
			long r = Long.parseLong(s);
			return elements.containsKey(r) ? ref(r) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// linguistic classes and specific operations are not kept

	public synchronized long getIteratorForLinguisticClasses() {
		return iterator(List.of());
	}

	public synchronized long getIteratorForDirectLinguisticInstances(long rClass) {
		return iterator(List.of());
	}

	public synchronized long getIteratorForAllLinguisticInstances(long rClass) {
		return iterator(List.of());
	}

	public synchronized long getLinguisticClassFor(long rLinguisticReference) {
		return 0;
	}

	public synchronized boolean isLinguistic(long r) {
		return false;
	}

	public synchronized String callSpecificOperation(String aName, String aParameters) {
		return null;
	}
}
