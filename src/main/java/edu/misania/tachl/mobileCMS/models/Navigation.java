package edu.misania.tachl.mobileCMS.models;

/**
 * How a navigation to an item is shown.
 */
public class Navigation {
    public int NavigationTypeId;
    public int TransitionTypeId;

    public void setNavigationTypeId(int navigationTypeId) {
        NavigationTypeId = navigationTypeId;
    }

    public void setTransitionTypeId(int transitionTypeId) {
        TransitionTypeId = transitionTypeId;
    }
}
