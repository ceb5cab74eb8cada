// Stand-in for the discreet app-rate library, which no registry serves: only what this app calls.
package fr.nicolaspomepuy.discreetapprate;

public enum AppRateTheme {
    DARK
}
