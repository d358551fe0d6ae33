package com.minotra.marblebikini;

/**
 * Text helper that MainCanvas keeps beside CFont2; the game draws nothing through it.
 */
public class CFont {
}
