/*
 * Holds the FSFood list type that CustomApi.getFSAllFoods returns.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.FSFood;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.ArrayList;
import java.util.List;

public class FSAllFoodsEvent extends BaseEvent {
    /**
     * Starts as an empty list, so the no-argument form returns an empty list rather than null. The
     * other constructor stores the given reference as is.
     */
    List <FSFood> Foods = new ArrayList<>();

    public FSAllFoodsEvent() {

    }

    public FSAllFoodsEvent(List<FSFood> foods) {
        Foods = foods;
    }

    public List<FSFood> getFoods() {
        return Foods;
    }
}
