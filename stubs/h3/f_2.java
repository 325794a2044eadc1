// Stand-in for the ad SDK's banner size (renamed class h3.f_2); o is the standard banner.
package h3;

public class f_2 {
    public static final f_2 o = new f_2(320, 50);

    final int width;
    final int height;

    f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
