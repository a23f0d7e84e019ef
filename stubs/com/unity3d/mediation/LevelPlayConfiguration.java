// Stand-in for Unity LevelPlay's configuration handed to a successful init (no member is read).
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
}
