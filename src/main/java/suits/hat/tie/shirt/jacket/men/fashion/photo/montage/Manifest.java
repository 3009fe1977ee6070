/*
 * Holds the flashlight permission name as a string constant.
 */
package suits.hat.tie.shirt.jacket.men.fashion.photo.montage;

public  final class Manifest { 
    public static final class permission { 
        public static final java.lang.String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
