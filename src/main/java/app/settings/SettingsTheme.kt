package app.settings

/**
 * Every color here is an opaque ARGB value, since the leading byte is 0xFF.
 */
object SettingsTheme {
    // Color Palette
    val primaryColor = j1.c_2.d(0xFF141414)
    val primaryVariantColor = j1.c_2.d(0xFF1A1A1A)
    val secondaryColor = j1.c_2.d(0xFF333333)
    val surfaceColor = j1.c_2.d(0xFFE50914)
    val onPrimaryColor = j1.c_2.d(0xFFFFFFFF)
    val onSurfaceColor = j1.c_2.d(0xFFB0B0B0)
    val errorColor = j1.c_2.d(0xFF808080)

    // Theme Colors
    val colors =
        j0.q_2(
            surfaceColor,
            d1.u_2.c,
            k0.a_2.m,
            k0.a_2.h,
            k0.a_2.d,
            onSurfaceColor,
            d1.u_2.b,
            k0.a_2.o,
            k0.a_2.i,
            k0.a_2.w,
            k0.a_2.j,
            k0.a_2.x,
            k0.a_2.k,
            primaryColor,
            onPrimaryColor,
            primaryColor,
            onPrimaryColor,
            primaryVariantColor,
            onSurfaceColor,
            surfaceColor,
            k0.a_2.e,
            k0.a_2.c,
            k0.a_2.a,
            k0.a_2.f,
            k0.a_2.b,
            k0.a_2.g,
            j1.c_2.d(0xFF333333),
            k0.a_2.l,
            k0.a_2.n,
            k0.a_2.p,
            k0.a_2.v,
            k0.a_2.q,
            k0.a_2.r,
            k0.a_2.s,
            k0.a_2.t,
            k0.a_2.u
        )

    // Typography
    val typography =
        j0.j1_2(
            y1.z_2(onPrimaryColor, y4.i0_2.x(28), d2.o_2.m, 16777208),
            y1.z_2(onPrimaryColor, y4.i0_2.x(22), d2.o_2.m, 16777208),
            y1.z_2(onSurfaceColor, y4.i0_2.x(16), null, 16777212),
            y1.z_2(onSurfaceColor, y4.i0_2.x(14), null, 16777212),
            y1.z_2(onPrimaryColor, y4.i0_2.x(14), d2.o_2.l, 16777208),
            26943
        )

    // Theme Application
    fun ApplyTheme(content: (l0.j_2, Int) -> Unit, composer: l0.j_2, `$changed`: Int) {
        var composer = composer
        // The group is opened with a fixed key and must be closed by the end call further down on
        // every path.
        composer = composer.o(927841284) // SettingsTheme.ApplyTheme
        var `$dirty` = `$changed`
        // Only when the caller left the content bits blank does the code check content itself,
        // setting 0b100 if it changed and 0b010 if not.
        if (`$changed` and 0b1110 == 0) {
            `$dirty` = `$dirty` or if (composer.k(content)) 0b100 else 0b010
        }
        // Skip when the content is unchanged and the composer allows skipping
        if (`$dirty` and 0b1011 != 0b0010 || !composer.r()) {
            j0.y_2.a(
                colors,
                null,
                typography,
                content,
                composer,
                0b110000110 or (`$dirty` shl 9 and 0b1110000000000),
                2
            )
        } else {
            composer.x()
        }
        val endRestartGroup = composer.X()
        if (endRestartGroup != null) {
            // The restart lambda calls this function again with the original changed mask or 1 so
            // that it recomposes.
            endRestartGroup.d = { composer: l0.j_2, forceRecomposition: Int ->
                ApplyTheme(content, composer, l0.e2_2.a(`$changed` or 0b1))
            }
        }
    }
}
