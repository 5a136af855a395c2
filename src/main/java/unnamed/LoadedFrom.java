/*
 * Marks one of three sources for loaded data.
 */
package unnamed;

public enum  LoadedFrom {
    NETWORK,DISC_CACHE,MEMORY_CACHE
}
