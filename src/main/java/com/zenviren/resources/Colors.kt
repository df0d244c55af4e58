/*
 * Defines a fixed palette of Compose Color constants. It holds translucent white and black steps,
 * opaque gray, blue-gray, blue, green, primary, red and yellow ramps, and standalone extra
 * accents. Each literal packs alpha, red, green and blue as 0xAARRGGBB, so the first byte sets
 * opacity. Within a hue ramp the numeric suffix grows as the shade darkens. The Base entry takes
 * the slot between the 300s and the 450/500 step.
 */
package com.zenviren.resources

import androidx.compose.ui.graphics.Color

/**
 * The alpha byte tracks the suffix as a fraction of 255 over pure white RGB: 005 gives 0x0C = 12
 * (about 5%), 01 gives 0x19 = 25, 05 gives 0x80 = 128 and 09 gives 0xE6 = 230.
 */
val colorWhite005 = Color(0x0CFFFFFF)
val colorWhite01 = Color(0x19FFFFFF)
val colorWhite02 = Color(0x33FFFFFF)
val colorWhite03 = Color(0x4CFFFFFF)
val colorWhite04 = Color(0x66FFFFFF)
val colorWhite05 = Color(0x80FFFFFF)
val colorWhite06 = Color(0x99FFFFFF)
val colorWhite07 = Color(0xB3FFFFFF)
val colorWhite08 = Color(0xCCFFFFFF)
val colorWhite09 = Color(0xE6FFFFFF)
/**
 * Color.White is fully opaque, which closes the white steps at full alpha.
 */
val colorWhiteBase = Color.White

/**
 * Uses the same alpha steps as the white set, but over RGB 000000. So colorBlack05 is black at
 * 128/255 opacity, and these shades darken whatever is drawn beneath them.
 */
val colorBlack005 = Color(0x0C000000)
val colorBlack01 = Color(0x19000000)
val colorBlack02 = Color(0x33000000)
val colorBlack03 = Color(0x4C000000)
val colorBlack04 = Color(0x66000000)
val colorBlack05 = Color(0x80000000)
val colorBlack06 = Color(0x99000000)
val colorBlack07 = Color(0xB3000000)
val colorBlack08 = Color(0xCC000000)
val colorBlack09 = Color(0xE6000000)
val colorBlackBase = Color.Black

/**
 * Opaque neutral grays have equal red, green and blue channels. For example, colorGray500 is 0x99
 * = 153 in each channel, and colorGrayBase is 0xB3 = 179.
 */
val colorGray050 = Color(0xFFFAFAFA)
val colorGray075 = Color(0xFFF7F7F7)
val colorGray100 = Color(0xFFF2F2F2)
val colorGray150 = Color(0xFFEDEDED)
val colorGray200 = Color(0xFFE6E6E6)
val colorGray250 = Color(0xFFD9D9D9)
val colorGray300 = Color(0xFFCCCCCC)
val colorGray350 = Color(0xFFBFBFBF)
val colorGrayBase = Color(0xFFB3B3B3)
val colorGray450 = Color(0xFFA6A6A6)
val colorGray500 = Color(0xFF999999)
val colorGray550 = Color(0xFF8C8C8C)
val colorGray600 = Color(0xFF808080)
val colorGray650 = Color(0xFF737373)
val colorGray700 = Color(0xFF666666)
val colorGray750 = Color(0xFF525252)
val colorGray800 = Color(0xFF404040)
val colorGray850 = Color(0xFF333333)
val colorGray900 = Color(0xFF262626)
val colorGray950 = Color(0xFF212121)

/**
 * Opaque grays have a blue channel slightly above red. For example, colorBlueGrayBase is R 0xAC =
 * 172, G 0xB3 = 179, B 0xB9 = 185.
 */
val colorBlueGray050 = Color(0xFFF9FAFB)
val colorBlueGray075 = Color(0xFFF7F7F8)
val colorBlueGray100 = Color(0xFFF4F5F6)
val colorBlueGray150 = Color(0xFFECEDEF)
val colorBlueGray200 = Color(0xFFE3E6E8)
val colorBlueGray250 = Color(0xFFD6D9DC)
val colorBlueGray300 = Color(0xFFC7CCD1)
val colorBlueGray350 = Color(0xFFBABFC4)
val colorBlueGrayBase = Color(0xFFACB3B9)
val colorBlueGray450 = Color(0xFF9FA6AD)
val colorBlueGray500 = Color(0xFF9199A1)
val colorBlueGray550 = Color(0xFF858C93)
val colorBlueGray600 = Color(0xFF788087)
val colorBlueGray650 = Color(0xFF6C737A)
val colorBlueGray700 = Color(0xFF60666C)
val colorBlueGray750 = Color(0xFF4C5156)
val colorBlueGray800 = Color(0xFF3D4043)
val colorBlueGray850 = Color(0xFF2B2F33)
val colorBlueGray900 = Color(0xFF26292C)
val colorBlueGray950 = Color(0xFF1F2124)

/**
 * The blue ramp skips several suffixes found in the gray ramps, such as 250, 400 and 850. Callers
 * cannot assume that every step exists in every hue.
 */
val colorBlue050 = Color(0xFFF6FAFF)
val colorBlue100 = Color(0xFFECF5FF)
val colorBlue150 = Color(0xFFD9EBFF)
val colorBlue200 = Color(0xFFC7E2FF)
val colorBlue300 = Color(0xFF7BBCFF)
val colorBlueBase = Color(0xFF43A0FF)
val colorBlue500 = Color(0xFF3C90E6)
val colorBlue600 = Color(0xFF3580CC)
val colorBlue700 = Color(0xFF286099)
val colorBlue750 = Color(0xFF225080)
val colorBlue800 = Color(0xFF1B4066)
val colorBlue900 = Color(0xFF112840)

val colorGreen050 = Color(0xFFF5FCF5)
val colorGreen100 = Color(0xFFEBFAEB)
val colorGreen200 = Color(0xFFC2F0C3)
val colorGreen300 = Color(0xFF70DB73)
val colorGreenBase = Color(0xFF33CC38)
val colorGreen500 = Color(0xFF2DB331)
val colorGreen600 = Color(0xFF26992A)
val colorGreen700 = Color(0xFF19661C)
val colorGreen800 = Color(0xFF104012)
val colorGreen900 = Color(0xFF0A260B)

/**
 * The primary ramp is a teal: colorPrimaryBase is 0x00B2B2, with red 0 and green and blue both
 * 178.
 */
val colorPrimary050 = Color(0xFFF2FBFB)
val colorPrimary100 = Color(0xFFE6F7F7)
val colorPrimary200 = Color(0xFFB3E8E8)
val colorPrimary250 = Color(0xFF82D9D9)
val colorPrimary300 = Color(0xFF4CC9C9)
val colorPrimaryBase = Color(0xFF00B2B2)
val colorPrimary500 = Color(0xFF009999)
val colorPrimary550 = Color(0xFF008A8A)
val colorPrimary600 = Color(0xFF008080)
val colorPrimary700 = Color(0xFF006666)
val colorPrimary800 = Color(0xFF004D4D)
val colorPrimary850 = Color(0xFF003B3B)
val colorPrimary900 = Color(0xFF002626)

/**
 * The red ramp adds a 350 step between 300 and Base, a step that the blue and green ramps lack.
 */
val colorRed050 = Color(0xFFFFF5F7)
val colorRed100 = Color(0xFFFFECEF)
val colorRed200 = Color(0xFFFFC6CE)
val colorRed300 = Color(0xFFFF798D)
val colorRed350 = Color(0xFFFF6178)
val colorRedBase = Color(0xFFFF405C)
val colorRed500 = Color(0xFFE63A53)
val colorRed600 = Color(0xFFCC3349)
val colorRed700 = Color(0xFF992637)
val colorRed800 = Color(0xFF661A25)
val colorRed900 = Color(0xFF401017)

val colorYellow050 = Color(0xFFFDF9EB)
val colorYellow100 = Color(0xFFFCF3D7)
val colorYellow150 = Color(0xFFFBEDC2)
val colorYellow200 = Color(0xFFFAE8AE)
val colorYellow300 = Color(0xFFF6D671)
val colorYellowBase = Color(0xFFF2C535)
val colorYellow500 = Color(0xFFD9A62F)
val colorYellow600 = Color(0xFFBF882A)
val colorYellow700 = Color(0xFF996922)
val colorYellow800 = Color(0xFF593D14)
val colorYellow900 = Color(0xFF31291A)

/**
 * Opaque accent colors, each with alpha FF, stand outside the numbered ramps and have no lighter
 * or darker steps.
 */
val colorExtraBlue = Color(0xFFABD9FF)
val colorExtraGreen = Color(0xFF98D76B)
val colorExtraLightOrange = Color(0xFFFFB433)
val colorExtraLightYellow = Color(0xFFFFE967)
val colorExtraOrange = Color(0xFFFB9448)
val colorExtraPink = Color(0xFFFD8EAB)
val colorExtraPurple = Color(0xFFA697F5)
val colorExtraRed = Color(0xFFF76B5E)
val colorExtraDarkRed = Color(0xFFE55F52)
val colorExtraTurquoise = Color(0xFF75D3BD)
val colorExtraYellow = Color(0xFFFFD54D)
