package lv.fenbetix.tda.kernel.corba;

/**
 * TDA RAAPI operations (L2 layer)
 */
public interface RAAPIOperations {
    /**
     * finds primitive data type by name and return its reference;
     * returns 0 if such name is not found
     * @param aName primitive data type name
     */
    long findPrimitiveDataType(String aName);

    /**
     * returns primitive data type name by its reference;
     * returns NULL if reference is not a primitive data type
     */
    String getPrimitiveDataTypeName(long rDataType);

    /**
     * returns true if this reference refers to a primitive data type
     */
    boolean isPrimitiveDataType(long r);

    /**
     * if class with this name does not exist,
     * creates a new class and returns its reference;
     * returns 0 if reference is not a true class name
     * @param aName class name
     */
    long createClass(String aName);

    /**
     * finds class by name;
     * if class with this name does not exists, returns 0
     * @param aName class name
     */
    long findClass(String aName);

    /**
     * returns class' name;
     * returns NULL if reference is not a valid class
     */
    String getClassName(long rClass);

    /**
     * deletes a class with all its links, objects and attributes;
     * returns TRUE on success
     */
    boolean deleteClass(long rClass);

    /**
     * returns iterator for all classes in the repository;
     * returns NULL if no classes found
     */
    long getIteratorForClasses();

    /**
     * creates a generalization between two classes;
     * returns TRUE on success
     * @param rSubClass reference for sub-class;
     * @param rSuperClass reference for super-class.
     * First argument is class reference and second argument is super-class.
     */
    boolean createGeneralization(long rSubClass, long rSuperClass);

    /**
     * deletes a generalization between two classes;
     * returns TRUE on success
     */
    boolean deleteGeneralization(long rSubClass, long rSuperClass);

    /**
     * returns iterator for all direct super-classes for a class;
     * returns NULL if no super-classes found
     */
    long getIteratorForDirectSuperClasses(long rSubClass);

    /**
     * returns iterator for direct sub-classes for a class;
     * returns NULL if no sub-classes found
     */
    long getIteratorForDirectSubClasses(long rSuperClass);

    /**
     * returns true if this reference refers to a class
     */
    boolean isClass(long r);

    /**
     * returns true if subClass is direct sub-class of superClass
     */
    boolean isDirectSubClass(long rSubClass, long rSuperClass);

    /**
     * returns true if rDirectlyOrIndirectlyDerivedClass is directly or indirectly derived from superClass
     */
    boolean isDerivedClass(long rDirectlyOrIndirectlyDerivedClass, long rSuperClass);

    /**
     * creates a new object and adds it to class;
     * returns NULL on error
     */
    long createObject(long rClass);

    /**
     * deletes the object;
     * returns TRUE on success
     */
    boolean deleteObject(long rObject);

    /**
     * adds the object to class;
     * returns TRUE on success
     */
    boolean includeObjectInClass(long rObject, long rClass);

    /**
     * removes the object from class;
     * returns TRUE on success
     */
    boolean excludeObjectFromClass(long rObject, long rClass);

    /**
     * moves an object to another class;
     * returns TRUE on success
     */
    boolean moveObject(long rObject, long rToClass);

    /**
     * returns iterator for all class objects,
     * including objects from sub-classes and advanced link instances;
     * returns NULL on error
     */
    long getIteratorForAllClassObjects(long rClassOrAdvancedAssociation);

    /**
     * returns iterator for direct class objects;
     * unlike above function, this does not return objects from sub-classes
     * and advanced link instances;
     * returns NULL on error
     */
    long getIteratorForDirectClassObjects(long rClassOrAdvancedAssociation);

    /**
     * returns iterator for direct object classes;
     * returns NULL on error
     */
    long getIteratorForDirectObjectClasses(long rObjectOrAdvancedLink);

    /**
     * returns TRUE if object has class
     */
    boolean isTypeOf(long rObject, long rClass);

    /**
     * returns TRUE if object has class or sub-class
     */
    boolean isKindOf(long rObject, long rClass);

    /**
     * Returns a reference to the new attribute; rType is expected to be a type reference such as
     * one from findPrimitiveDataType.
     */
    long createAttribute(long rClass, String aName, long rType);

    /**
     * The attribute is looked up by name within the given class.
     */
    long findAttribute(long rClass, String aName);

    boolean deleteAttribute(long rAttribute);

    /**
     * "All" attributes include inherited ones, while "direct" attributes exclude them, as with the
     * association-end iterators.
     */
    long getIteratorForAllAttributes(long rClass);

    long getIteratorForDirectAttributes(long rClass);

    String getAttributeName(long rAttribute);

    /**
     * The domain of an attribute is the class that owns it.
     */
    long getAttributeDomain(long rAttribute);

    long getAttributeType(long rAttribute);

    boolean isAttribute(long r);

    /**
     * The value is passed as a string whatever the attribute type is.
     */
    boolean setAttributeValue(long rObject, long rAttribute, String aValue);

    String getAttributeValue(long rObject, long rAttribute);

    boolean deleteAttributeValue(long rObject, long rAttribute);

    /**
     * Iterates over the objects whose value for the attribute equals aValue.
     */
    long getIteratorForObjectsByAttributeValue(long rAttribute, String aValue);

    /**
     * creates an association between two classes
     * @param rSourceClass reference for source class;
     * @param rTargetClass reference for target class;
     * @param aSourceVPRName verb-phrase role name for source class;
     * @param aTargetVPRName verb-phrase role name for target class;
     * @param isComposition if TRUE then target association end is composition.
     */
    long createAssociation(long rSourceClass, long rTargetClass, String aSourceVPRName, String aTargetVPRName, boolean isComposition);

    /**
     * creates a directed association between two classes;
     * TCL is used for single target role name (same as with attributes)
     * @param rSourceClass reference for source class;
     * @param rTargetClass reference for target class;
     * @param aTargetTCLRName common class language role name for target class;
     * @param isComposition if TRUE then target association end is composition.
     */
    long createDirectedAssociation(long rSourceClass, long rTargetClass, String aTargetTCLRName, boolean isComposition);

    /**
     * creates an advanced association with given name;
     * returns 0 on error
     * @param aName association name
     */
    long createAdvancedAssociation(String aName, boolean nAry, boolean associationClass);

    /**
     * finds association end by source class reference and target role name;
     * returns 0 on error
     */
    long findAssociationEnd(long rSourceClass, String aTargetRoleName);

    /**
     * delete association;
     * returns TRUE on success
     */
    boolean deleteAssociation(long rAssociationEndOrAdvancedAssociation);

    /**
     * returns iterator for all association ends originating from given class,
     * including association ends inherited from super-classes
     */
    long getIteratorForAllOutgoingAssociationEnds(long rClass);

    /**
     * returns iterator for all direct association ends originating from given class
     */
    long getIteratorForDirectOutgoingAssociationEnds(long rClass);

    /**
     * returns iterator for all association ends pointing to given class,
     * including association ends inherited from super-classes
     */
    long getIteratorForAllIngoingAssociationEnds(long rClass);

    /**
     * returns iterator for all direct association ends pointing to given class
     */
    long getIteratorForDirectIngoingAssociationEnds(long rClass);

    /**
     * returns inverse association end;
     * return 0 on error or if association end does not have inverse
     */
    long getInverseAssociationEnd(long rAssociationEnd);

    /**
     * returns source class;
     * return NULL on error
     */
    long getSourceClass(long rTargetAssociationEnd);

    /**
     * returns target class;
     * return NULL on error
     */
    long getTargetClass(long rTargetAssociationEnd);

    /**
     * returns target verb-phrase role name;
     * return NULL on error or if direct association without target role name was created
     */
    String getRoleName(long rTargetAssociationEnd);

    /**
     * returns TRUE if association end is composition
     */
    boolean isComposition(long rTargetAssociationEnd);

    /**
     * returns TRUE if this reference refers to an advanced association,
     * and FALSE on error or if this reference refers to a binary association
     */
    boolean isAdvancedAssociation(long r);

    /**
     * returns TRUE if this reference refers to an association end
     */
    boolean isAssociationEnd(long r);

    /**
     * creates a link between two objects and returns TRUE on success
     * @param rSourceObject reference for a source object;
     * @param rTargetObject reference for a target object;
     * @param rAssociationEnd reference for a target association end.
     */
    boolean createLink(long rSourceObject, long rTargetObject, long rAssociationEnd);

    /**
     * Like createLink, but places the target object at aPosition among the linked objects.
     */
    boolean createOrderedLink(long rSourceObject, long rTargetObject, long rAssociationEnd, int aPosition);

    /**
     * The link is identified by the same triple that was used to create it.
     */
    boolean deleteLink(long rSourceObject, long rTargetObject, long rAssociationEnd);

    boolean linkExists(long rSourceObject, long rTargetObject, long rAssociationEnd);

    /**
     * Returns iterator for objects linked to the given object by the association end
     */
    long getIteratorForLinkedObjects(long rObject, long rAssociationEnd);

    /**
     * Returns position of a linked object
     */
    int getLinkedObjectPosition(long rSourceObject, long rTargetObject, long rAssociationEnd);

    /**
     * Resolve iterators
     * Fetch first element of iterator (it must be previously created with
     * any of above functions that return collections);
     * return NULL if iterator is empty
     */
    long resolveIteratorFirst(long rIteratorOfAnything);

    /**
     * Fetch next element of iterator;
     * returns NULL if current element is the last element
     */
    long resolveIteratorNext(long rIteratorOfAnything);

    /**
     * Get iterator length
     */
    int getIteratorLength(long rIteratorOfAnything);

    /**
     * Get iterator element by index;
     * returns NULL on error;
     * NOTE: the first iterator element has index 1.
     */
    long resolveIterator(long rIteratorOfAnything, int index);

    /**
     * free and reference serialization
     */
    void freeIterator(long rIteratorOfAnything);

    /**
     * After this call the reference must no longer be used.
     */
    void freeReference(long r);

    /**
     * Turns a reference into a string that deserializeReference can turn back into the reference.
     */
    String serializeReference(long r);

    long deserializeReference(String s);

    /**
     * returns TAL extended binary layer classes iterator
     */
    long getIteratorForLinguisticClasses();

    /**
     * returns direct TAL extended binary layer linguistic instances iterator for given linguistic class
     */
    long getIteratorForDirectLinguisticInstances(long rClass);

    /**
     * returns all TAL extended binary layer linguistic instances iterator for given linguistic class
     */
    long getIteratorForAllLinguisticInstances(long rClass);

    /**
     * returns linguistic class for any linguistic reference (int, string, class, instance, element or type)
     */
    long getLinguisticClassFor(long rLinguisticReference);

    /**
     * returns TRUE if this reference refers to either a class or an instance of a linguistic layer (L0..L3)
     */
    boolean isLinguistic(long r);

    /**
     * returns NULL if can not execute
     */
    String callSpecificOperation(String aName, String aParameters);
} // interface RAAPIOperations
