/*
 * Holds at most one search listener and one punch listener, which other code registers here; each
 * new registration replaces the previous one.
 */
package com.my.city.app.common.fragment;

public class BusinessListener
{
    SearchListener searchListener;
    PunchListener punchListener;

    public void registerSearchListener(SearchListener listener)
    {
        this.searchListener = listener;
    }
    public void registerPunchListener(PunchListener listener)
    {
        this.punchListener = listener;
    }

    /**
     * Receives a search string or a sorting choice, each paired with a position.
     */
    public interface SearchListener
    {
        public void setSearch(String  searchString, int position);
        public void setQuerySorting(boolean isAlphabeticalSorting, int position);

    }

    public interface PunchListener
    {
        public void setPunch(String  searchString, int position);

    }


}
