/*
 * Room entity for the DialogCards table, with one row per card and one column per field named
 * after it. Each card belongs to a deck through DeckId. It holds two mirrored sets of columns, one
 * for the front face and one for the back: text, image, body, colour, portrait and landscape
 * background images, alpha values and font. Room builds and reads rows only through the getter and
 * setter pairs.
 */
package edu.misania.tachl.mobileCMS.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.PrimaryKey;

/**
 * The DeckId strings here must match the field name in this class and in DialogCardDeckEntity. No
 * onDelete action is set, so the default NO_ACTION governs deleting a deck that still has cards.
 */
@Entity(tableName = "DialogCards",
        foreignKeys = @ForeignKey(entity = DialogCardDeckEntity.class,
                parentColumns = "DeckId", childColumns = "DeckId"))
public class DialogCardEntity {
    @PrimaryKey
    private int CardId;

    /**
     * Primitive int, so this is a NOT NULL column and every card must reference a deck.
     */
    private int DeckId;

    /**
     * Text, image and body are String columns on both faces and may each be null independently.
     */
    private String FrontText;

    private String FrontImage;

    private String FrontBody;

    private String BackText;

    private String BackImage;

    private String BackBody;

    private String FrontColor;

    /**
     * Float rather than float, so the column can be null and leave the alpha unset instead of
     * forcing 0. This pattern repeats for every alpha, font id and font size on both faces.
     */
    private Float FrontImageAlpha;

    private String FrontBackgroundColor;

    /**
     * Portrait and landscape background images are separate nullable columns, so one can be set
     * without the other.
     */
    private String FrontBackgroundPortraitImage;

    private String FrontBackgroundLandscapeImage;

    /**
     * Two independent nullable alphas are stored for the front background, one named for the
     * background and one for its image; setting one never changes the other.
     */
    private Float FrontBackgroundAlpha;

    private Float FrontBackgroundImageAlpha;

    private Integer FrontFontId;

    private Integer FrontFontSize;

    /**
     * The back-face columns from here on mirror the front-face style block one for one, from
     * colour through font size. A style field added to one face has no counterpart on the other
     * unless it is added there too.
     */
    private String BackColor;

    private Float BackImageAlpha;

    private String BackBackgroundColor;

    private String BackBackgroundPortraitImage;

    private String BackBackgroundLandscapeImage;

    private Float BackBackgroundAlpha;

    private Float BackBackgroundImageAlpha;

    private Integer BackFontId;

    private Integer BackFontSize;

    public int getCardId() {
        return CardId;
    }

    public void setCardId(int value) {
        CardId = value;
    }

    public int getDeckId() {
        return DeckId;
    }

    public void setDeckId(int value) {
        DeckId = value;
    }

    public String getFrontText() {
        return FrontText;
    }

    public void setFrontText(String value) {
        FrontText = value;
    }

    public String getFrontImage() {
        return FrontImage;
    }

    public void setFrontImage(String value) {
        FrontImage = value;
    }

    public String getFrontBody() {
        return FrontBody;
    }

    public void setFrontBody(String value) {
        FrontBody = value;
    }

    public String getBackText() {
        return BackText;
    }

    public void setBackText(String value) {
        BackText = value;
    }

    public String getBackImage() {
        return BackImage;
    }

    public void setBackImage(String value) {
        BackImage = value;
    }

    public String getBackBody() {
        return BackBody;
    }

    public void setBackBody(String value) {
        BackBody = value;
    }

    public String getFrontColor() {
        return FrontColor;
    }

    public void setFrontColor(String value) {
        FrontColor = value;
    }

    public Float getFrontImageAlpha() {
        return FrontImageAlpha;
    }

    public void setFrontImageAlpha(Float value) {
        FrontImageAlpha = value;
    }

    public String getFrontBackgroundColor() {
        return FrontBackgroundColor;
    }

    public void setFrontBackgroundColor(String value) {
        FrontBackgroundColor = value;
    }

    public String getFrontBackgroundPortraitImage() {
        return FrontBackgroundPortraitImage;
    }

    public void setFrontBackgroundPortraitImage(String value) {
        FrontBackgroundPortraitImage = value;
    }

    public String getFrontBackgroundLandscapeImage() {
        return FrontBackgroundLandscapeImage;
    }

    public void setFrontBackgroundLandscapeImage(String value) {
        FrontBackgroundLandscapeImage = value;
    }

    public Float getFrontBackgroundAlpha() {
        return FrontBackgroundAlpha;
    }

    public void setFrontBackgroundAlpha(Float value) {
        FrontBackgroundAlpha = value;
    }

    public Float getFrontBackgroundImageAlpha() {
        return FrontBackgroundImageAlpha;
    }

    public void setFrontBackgroundImageAlpha(Float value) {
        FrontBackgroundImageAlpha = value;
    }

    public Integer getFrontFontId() {
        return FrontFontId;
    }

    public void setFrontFontId(Integer value) {
        FrontFontId = value;
    }

    public Integer getFrontFontSize() {
        return FrontFontSize;
    }

    public void setFrontFontSize(Integer value) {
        FrontFontSize = value;
    }

    public String getBackColor() {
        return BackColor;
    }

    public void setBackColor(String value) {
        BackColor = value;
    }

    public Float getBackImageAlpha() {
        return BackImageAlpha;
    }

    public void setBackImageAlpha(Float value) {
        BackImageAlpha = value;
    }

    public String getBackBackgroundColor() {
        return BackBackgroundColor;
    }

    public void setBackBackgroundColor(String value) {
        BackBackgroundColor = value;
    }

    public String getBackBackgroundPortraitImage() {
        return BackBackgroundPortraitImage;
    }

    public void setBackBackgroundPortraitImage(String value) {
        BackBackgroundPortraitImage = value;
    }

    public String getBackBackgroundLandscapeImage() {
        return BackBackgroundLandscapeImage;
    }

    public void setBackBackgroundLandscapeImage(String value) {
        BackBackgroundLandscapeImage = value;
    }

    public Float getBackBackgroundAlpha() {
        return BackBackgroundAlpha;
    }

    public void setBackBackgroundAlpha(Float value) {
        BackBackgroundAlpha = value;
    }

    public Float getBackBackgroundImageAlpha() {
        return BackBackgroundImageAlpha;
    }

    public void setBackBackgroundImageAlpha(Float value) {
        BackBackgroundImageAlpha = value;
    }

    public Integer getBackFontId() {
        return BackFontId;
    }

    public void setBackFontId(Integer value) {
        BackFontId = value;
    }

    public Integer getBackFontSize() {
        return BackFontSize;
    }

    public void setBackFontSize(Integer value) {
        BackFontSize = value;
    }
}
