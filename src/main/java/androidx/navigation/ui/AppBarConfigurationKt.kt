package androidx.navigation.ui

/** Construct an `OnNavigateUpListener` instance using a lambda. */
fun onNavigateUpListener(function: () -> Boolean) =
    AppBarConfiguration.OnNavigateUpListener(function)
