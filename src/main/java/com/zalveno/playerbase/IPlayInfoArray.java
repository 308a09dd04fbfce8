/*
 * Gives access to a group of play items: the first, all of them, and the selected one.
 */
package com.zalveno.playerbase;

import java.util.List;

public interface IPlayInfoArray {
	
    public IPlayInfo getFirst();
    public List<IPlayInfo> getAll();
    public IPlayInfo getSelected();
}
