package app.settings

// Shared composable lambdas used by the settings screen
object SettingsComposables {
    /**
     * Each lambda is wrapped with its own fixed integer key; keys must stay distinct, so copying
     * an entry means giving it a new key.
     */
    val displaySettingsItem =
        t0.a_2(-1588041856, { _: b0.z_2, composer: l0.j_2, changed: Int ->
            // Skip when nothing changed and the composer allows skipping
            if (changed and 0x51 == 16 && composer.r()) {
                composer.x()
            } else {
                // The trailing three ints are masks passed along with the arguments; changing
                // which arguments are null or default means these masks no longer match.
                j0.i1_2.b(
                    "Display Settings",
                    androidx.compose.foundation.layout.b_2.h(x0.f_2.a_2.b, 0f, 16f, 0f, 8f, 5),
                    SettingsTheme.surfaceColor,
                    y4.i0_2.x(20),
                    null,
                    d2.o_2.m,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 200118, 0, 131024
                )
            }
        }, false)

    val displayDivider =
        t0.a_2(648841575, { _: b0.z_2, composer: l0.j_2, changed: Int ->
            if (changed and 0x51 == 16 && composer.r()) {
                composer.x()
            } else {
                // Same divider call in all three divider lambdas, with the same modifier.
                b8.u_2.f(x0.f_2.a_2.b, composer)
            }
        }, false)

    val networkItem =
        t0.a_2(214877894, { _: b0.z_2, composer: l0.j_2, changed: Int ->
            if (changed and 0x51 == 16 && composer.r()) {
                composer.x()
            } else {
                j0.i1_2.b(
                    "Network",
                    androidx.compose.foundation.layout.b_2.h(x0.f_2.a_2.b, 0f, 8f, 0f, 8f, 5),
                    SettingsTheme.surfaceColor,
                    y4.i0_2.x(20),
                    null,
                    d2.o_2.m,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 200118, 0, 131024
                )
            }
        }, false)

    val networkDivider =
        t0.a_2(-1087013149, { _: b0.z_2, composer: l0.j_2, changed: Int ->
            if (changed and 0x51 == 16 && composer.r()) {
                composer.x()
            } else {
                b8.u_2.f(x0.f_2.a_2.b, composer)
            }
        }, false)

    val appItem =
        t0.a_2(-1520976830, { _: b0.z_2, composer: l0.j_2, changed: Int ->
            if (changed and 0x51 == 16 && composer.r()) {
                composer.x()
            } else {
                j0.i1_2.b(
                    "App",
                    androidx.compose.foundation.layout.b_2.h(x0.f_2.a_2.b, 0f, 8f, 0f, 8f, 5),
                    SettingsTheme.surfaceColor,
                    y4.i0_2.x(20),
                    null,
                    d2.o_2.m,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 200118, 0, 131024
                )
            }
        }, false)

    val appDivider =
        t0.a_2(-1781524902, { _: b0.z_2, composer: l0.j_2, changed: Int ->
            if (changed and 0x51 == 16 && composer.r()) {
                composer.x()
            } else {
                b8.u_2.f(x0.f_2.a_2.b, composer)
            }
        }, false)

    val confirmOkButton =
        t0.a_2(-1491670514, { _: a0.s0_2, composer: l0.j_2, changed: Int ->
            if (changed and 0x51 == 16 && composer.r()) {
                composer.x()
            } else {
                // This button passes a color and so uses masks 390 and 131066; the plain buttons
                // below pass none and use 6 and 131070.
                j0.i1_2.b(
                    "OK", null, SettingsTheme.surfaceColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 390, 0, 131066
                )
            }
        }, false)

    val cancelButton =
        t0.a_2(437261712, { _: a0.s0_2, composer: l0.j_2, changed: Int ->
            if (changed and 0x51 == 16 && composer.r()) {
                composer.x()
            } else {
                j0.i1_2.b(
                    "Cancel", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            }
        }, false)

    val changeDomainTitle =
        t0.a_2(1485721301, { composer: l0.j_2, changed: Int ->
            if (changed and 0xb == 2 && composer.r()) {
                composer.x()
            } else {
                j0.i1_2.b(
                    "Change Domain", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            }
        }, false)

    val newUrlTitle =
        t0.a_2(-758872282, { composer: l0.j_2, changed: Int ->
            if (changed and 0xb == 2 && composer.r()) {
                composer.x()
            } else {
                j0.i1_2.b(
                    "New URL", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131070
                )
            }
        }, false)

    val okTextButton =
        t0.a_2(1997095388, { _: a0.s0_2, composer: l0.j_2, changed: Int ->
            if (changed and 0x51 == 16 && composer.r()) {
                composer.x()
            } else {
                j0.i1_2.b(
                    "OK", null, SettingsTheme.surfaceColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 390, 0, 131066
                )
            }
        }, false)
}
