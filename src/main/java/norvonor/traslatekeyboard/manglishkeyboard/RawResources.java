package norvonor.traslatekeyboard.manglishkeyboard;

/** The key sounds of R.raw, as fields that the sounds screen lists by name. */
public class RawResources {
    public static int key_sound_soft = R.raw.key_sound_soft;
    public static int key_sound_sharp = R.raw.key_sound_sharp;
}
