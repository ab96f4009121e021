/*
 * Holds one rating for one criterion, with a comment and a date. EvaluationGroup groups these by
 * equal DateUTC values, so the date decides which group an evaluation falls into.
 */
package com.elralix.playtofeet.models;

import java.util.Date;

public class Evaluation {
    public int EvaluationId;
    public int CriteriaId;
    public int Rating;
    public String CriteriaName;
    public String Comment;
    /**
     * Grouping uses Date.equals, so two evaluations share a group only when their times match to
     * the millisecond.
     */
    public Date DateUTC;


    public int getEvaluationId() {
        return EvaluationId;
    }

    public void setEvaluationId(int evaluationId) {
        EvaluationId = evaluationId;
    }

    public int getCriteriaId() {
        return CriteriaId;
    }

    public void setCriteriaId(int criteriaId) {
        CriteriaId = criteriaId;
    }

    public int getRating() {
        return Rating;
    }

    public void setRating(int rating) {
        Rating = rating;
    }

    public String getCriteriaName() {
        return CriteriaName;
    }

    public void setCriteriaName(String criteriaName) {
        CriteriaName = criteriaName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public Date getDateUTC() {
        return DateUTC;
    }

    public void setDateUTC(Date date) {
        this.DateUTC = date;
    }
}
