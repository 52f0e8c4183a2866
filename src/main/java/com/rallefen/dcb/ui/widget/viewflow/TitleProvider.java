package com.rallefen.dcb.ui.widget.viewflow;

/**
 * A simple interface to provide titles for pages.
 *
 */
public interface TitleProvider {

    /**
     * Returns the title of the view at position.
     * @param position item position.
     * @return title.
     */
    public String getTitle(int position);

}
