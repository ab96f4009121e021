/*
 * Holds the suggestion strings of the type CustomApi.getAutoComplete returns, and the no-argument
 * form leaves them null.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class FSAutoCompleteEvent extends BaseEvent {
    List<String> Suggestions;

    public FSAutoCompleteEvent() {

    }

    public FSAutoCompleteEvent(List<String> suggestions) {
        Suggestions = suggestions;
    }

    public List<String> getSuggestions() {
        return Suggestions;
    }
}
