/*
 * Holds two values of independent types in final fields that the constructor sets.
 */
package net.pellania.androidclient.data;

public final class TypedPair<Type1, Type2> {

    public final Type1 arg1;
    public final Type2 arg2;

    public TypedPair(Type1 arg1, Type2 arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
