/*
 * Back stack of UI states. Although it is called a queue, it works last-in first-out: push
 * appends, last peeks at the newest entry, and pull removes and returns it. Both last and pull
 * return null when the stack is empty.
 */
package net.pellania.androidclient.uistate;

import java.io.Serializable;
import java.util.ArrayList;

public class StateQueue implements Serializable {
	private static final long serialVersionUID = -40459948063213228L;
	private ArrayList<BaseState> mQueue = null;
	
	public StateQueue() {
		super();
		mQueue = new ArrayList<BaseState>();
	}
	
	public int size() {
		return mQueue.size();
	}
	
	public void push(BaseState st) {
		mQueue.add(st);
	}
	
	public BaseState last() {
		if(mQueue.size() > 0)
			return mQueue.get(mQueue.size()-1);
		else
			return null;
	}

	/**
	 * Removes the newest entry. On an empty stack it changes nothing and returns null.
	 */
	public BaseState pull() {
		BaseState st = null;
		if(mQueue.size() > 0) {
			st = mQueue.get(mQueue.size()-1);
			mQueue.remove(mQueue.size()-1);
		}
		
		return st;
	}
}
