package com.prirara.lib.plugin;

/**
 * 同意监听接口，用于处理用户同意和不同意时的操作
 * Interface for handling user consent that requires implementation when the user agrees or disagrees
 */
public interface ConsentListener {
	/**
	 * Every registered listener is called in the order it was added, so a listener added twice
	 * runs twice.
	 */
	void agree();

	void disagree();
}
