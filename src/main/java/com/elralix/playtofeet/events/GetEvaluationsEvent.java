/*
 * Carries the Evaluation list type from CustomApi.getEvaluations. It stores the caller's reference
 * rather than a copy, and the list stays null after the empty constructor.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.Evaluation;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetEvaluationsEvent extends BaseEvent {
    List<Evaluation> Evaluations;

    public GetEvaluationsEvent() {

    }

    public GetEvaluationsEvent(List<Evaluation> evaluations) {
        Evaluations = evaluations;
    }

    public List<Evaluation> getEvaluations() {
        return Evaluations;
    }
}
