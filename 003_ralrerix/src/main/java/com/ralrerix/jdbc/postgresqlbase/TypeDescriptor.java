package com.ralrerix.jdbc.postgresqlbase;

/**
 * What an accessor is created for: the length of its values.
 */
public class TypeDescriptor {

    private final int length;

    public TypeDescriptor(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
