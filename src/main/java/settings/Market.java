/*
 * Defines two fixed market constants for the settings package.
 */
package settings;

public enum Market {
    Play,
    Amazon
};
