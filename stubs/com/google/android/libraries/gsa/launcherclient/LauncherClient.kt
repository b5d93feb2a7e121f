// Stand-in for the Google app launcher overlay client (gsa launcherclient library), which is not
// published on any public registry. The app only uses it as a (nullable) type.
package com.google.android.libraries.gsa.launcherclient

class LauncherClient
