package app.sounds;

/**
 * name is either the R.raw field name or "Default". resId is 0 for the default entry.
 */
public class SoundItem {
    public String name;
    public int resId;

    public SoundItem() {
        super();
    }
}
