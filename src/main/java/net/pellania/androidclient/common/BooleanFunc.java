package net.pellania.androidclient.common;

//Предикат над значением типа T
public interface BooleanFunc<T> {

	boolean evaluate(T x);

}
