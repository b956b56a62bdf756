package cn.uc.gamesdk.sa.iface;

/**
 * Marks the loader of module classes.
 */
public interface IClassLoader {
}
