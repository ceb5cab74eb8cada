/*
 * End action for LastVisibleItemPreDraw's newest-API branch, calling setListEnabled(true) on the
 * parent's callbacks.
 */
package com.belvibex.newsAlarm.listanim;

class LastVisibleItemEndRunnable implements Runnable {
	private final LastVisibleItemPreDraw parent;
	LastVisibleItemEndRunnable(LastVisibleItemPreDraw parent) {this.parent = parent;}

	@Override
	public void run() {
		parent.parent.callbacks.setListEnabled(true);
	}
}
