/*
 * Groups evaluations that share a date and orders groups newest first. groupWithEvaluations builds
 * one group per distinct DateUTC, keeping the evaluations in input order and taking the group
 * comment from that date's first evaluation. compareTo lets a list of groups be sorted by date
 * with later dates first.
 */
package com.elralix.playtofeet.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EvaluationGroup implements Comparable<EvaluationGroup> {
    public Date GroupDate;
    public String GroupComment;
    public List<Evaluation> Evaluations;

    public Date getGroupDate() {
        return GroupDate;
    }

    public void setGroupDate(Date date) {
        this.GroupDate = date;
    }

    public String getGroupComment() {
        return GroupComment;
    }

    public void setGroupComment(String comment) {
        this.GroupComment = comment;
    }

    public List<Evaluation> getEvaluations() {
        return Evaluations;
    }

    public void setEvaluations(List<Evaluation> evaluations) {
        this.Evaluations = evaluations;
    }

    /**
     * Uses none of this object's fields; any instance can be the receiver. Empty input gives an
     * empty list, and every evaluation needs a non-null date because equals is called on it.
     */
    public List<EvaluationGroup> groupWithEvaluations(List<Evaluation> evaluations) {
        List<EvaluationGroup> evaluationGroups = new ArrayList<>();

        Set<Date> existingDates = new HashSet<>();
        for (Evaluation evaluation : evaluations) {
            existingDates.add(evaluation.getDateUTC());
        }

        // HashSet iteration order is unspecified, so the returned groups are not in date order;
        // sort them with compareTo when order matters.
        for (Date date : existingDates) {
            List<Evaluation> groupedEvaluations = new ArrayList<>();
            for (Evaluation evaluation : evaluations) {
                if (evaluation.getDateUTC().equals(date)) {
                    groupedEvaluations.add(evaluation);
                }
            }
            if (!groupedEvaluations.isEmpty()) {
                EvaluationGroup evaluationGroup = new EvaluationGroup();
                evaluationGroup.setGroupDate(date);
                // Only the first evaluation's comment is kept for the group, even if later ones on
                // the same date differ.
                evaluationGroup.setGroupComment(groupedEvaluations.get(0).getComment());
                evaluationGroup.setEvaluations(groupedEvaluations);

                evaluationGroups.add(evaluationGroup);
            }
        }
        return evaluationGroups;
    }

    @Override
    public int compareTo(EvaluationGroup evaluationGroup) {
        // Reversed order: a later date returns -1, so sorting puts the newest group first and
        // equal dates give 0.
        if (this.GroupDate.after(evaluationGroup.GroupDate)) {
            return -1;
        }else if (this.GroupDate.before(evaluationGroup.GroupDate)) {
            return 1;
        }
        return 0;
    }
}
