package app.model;

/**
 * One keyboard theme as stored in the themes table. Colours are hex strings without '#'.
 */
public class ThemeColors {

    private int id;
    private String name;
    private String font;
    private String iconDir;
    private int isFree;
    private String backgroundColor;
    private String keyBackgroundColor;
    private String keyColor;
    private String candidateBackgroundColor;
    private String candidatePrimaryColor;
    private String candidateSecondaryColor;
    private String candidateSeparatorColor;
    private String popupTextColor;

    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setFont(String font) { this.font = font; }
    public void setIconDir(String iconDir) { this.iconDir = iconDir; }
    public void setIsFree(int isFree) { this.isFree = isFree; }
    public void setBackgroundColor(String color) { this.backgroundColor = color; }
    public void setKeyBackgroundColor(String color) { this.keyBackgroundColor = color; }
    public void setKeyColor(String color) { this.keyColor = color; }
    public void setCandidateBackgroundColor(String color) { this.candidateBackgroundColor = color; }
    public void setCandidatePrimaryColor(String color) { this.candidatePrimaryColor = color; }
    public void setCandidateSecondaryColor(String color) { this.candidateSecondaryColor = color; }
    public void setCandidateSeparatorColor(String color) { this.candidateSeparatorColor = color; }
    public void setPopupTextColor(String color) { this.popupTextColor = color; }

    public String getName() { return name; }
    /** The candidate bar under its words; the panels shown in the keys' place take it too. */
    public String getBackgroundColor() { return candidateBackgroundColor; }
    public String getKeyBackgroundColor() { return keyBackgroundColor; }
    /** The folder of the theme's key icons under assets. */
    public String getAssetFolder() { return iconDir; }
    public String getSeparatorColor() { return candidateSeparatorColor; }
    /** Keys' text and the top menu's icons share one colour. */
    public String getIconColor() { return keyColor; }
    /** Candidate words after the highlighted one. */
    public String getTextColor() { return candidateSecondaryColor; }
    /** The highlighted candidate. */
    public String getHighlightColor() { return candidatePrimaryColor; }
    public String getBarColor() { return candidateBackgroundColor; }
    public String getFontName() { return font; }

    /** One VALUES row in the column order of ThemeDatabase's seed insert. */
    public String toSqlValues() {
        return "(" + id + ", " + quote(name) + ", " + quote(font) + ", " + isFree + ", " + quote(backgroundColor) + ", "
                + quote(keyBackgroundColor) + ", " + quote(keyColor) + ", " + quote(candidateBackgroundColor) + ", "
                + quote(candidatePrimaryColor) + ", " + quote(candidateSecondaryColor) + ", "
                + quote(candidateSeparatorColor) + ", " + quote(popupTextColor) + ", " + quote(iconDir) + ")";
    }

    private static String quote(String value) {
        return value == null ? "null" : "'" + value.replace("'", "''") + "'";
    }
}
