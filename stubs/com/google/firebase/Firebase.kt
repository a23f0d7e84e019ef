// Stand-in for Firebase's Kotlin entry point `Firebase` (the Firebase SDK is not part of this build).
package com.google.firebase

object Firebase
