/*
 * Builds a ThemeColors in fixed stages. The builder sets id, name, a default icon directory and
 * font. backgroundColor leads to CandidateStep, then SeparatorStep, then OptionsStep, whose
 * optional calls chain until build. Every stage writes to the same ThemeColors object, and the
 * return types enforce the order of calls.
 */
package app.theme;

import app.model.ThemeColors;

public class ThemeBuilder {

    private ThemeColors theme;

    public ThemeBuilder(int id, String name) {
        this.theme = new ThemeColors();

        this.theme.setId(id);
        this.theme.setName(name);
        this.theme.setIconDir("themes/" + "material/");
        this.theme.setFont("helvetica");
    }

    /**
     * One colour fills the background, the key background and the popup text.
     */
    public CandidateStep backgroundColor(String color) {
        theme.setBackgroundColor(color);
        theme.setKeyBackgroundColor(color);
        theme.setPopupTextColor(color);

        return new CandidateStep(theme);
    }

    public class CandidateStep {

        private ThemeColors theme;

        public CandidateStep(ThemeColors theme) {
            this.theme = theme;
        }

        public SeparatorStep candidateBackground(String color) {
            theme.setCandidateBackgroundColor(color);

            return new SeparatorStep(theme);
        }
    }

    public class SeparatorStep {

        private ThemeColors theme;

        public SeparatorStep(ThemeColors theme) {
            this.theme = theme;
        }

        public OptionsStep separatorColor(String color) {
            theme.setCandidateSeparatorColor(color);

            return new OptionsStep(theme);
        }
    }

    public class OptionsStep {

        private ThemeColors theme;

        private boolean light = false;

        public OptionsStep(ThemeColors theme) {
            this.theme = theme;
        }

        /**
         * Sets the icon folder as a side effect, so a later iconDir call replaces it.
         */
        public OptionsStep lightVariant() {
            light = true;

            theme.setIconDir("themes/" + "material-light/");

            return this;
        }

        public OptionsStep iconDir(String dir) {
            theme.setIconDir(dir);

            return this;
        }

        public OptionsStep font(String fontName) {
            theme.setFont(fontName);

            return this;
        }

        /**
         * Text colours follow the variant: "212121" after lightVariant, otherwise "ffffff". build
         * returns the shared object, so calling it twice yields the same instance.
         */
        public ThemeColors build() {
            theme.setIsFree(0);
            String overlayTextColor = light ? "212121" : "ffffff";

            theme.setKeyColor(overlayTextColor);
            theme.setCandidatePrimaryColor(overlayTextColor);
            theme.setCandidateSecondaryColor(overlayTextColor);

            return theme;
        }
    }
}
