package suits.hat.tie.shirt.jacket.men.fashion.photo.montage;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
