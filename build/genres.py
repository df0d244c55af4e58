#!/usr/bin/env python3
"""Writes src/main/res/ from the app's R classes and the code that uses them. It was run once; the output is committed
and is the project's source from then on (running it again overwrites hand edits). It reads target/aars (run
`mvn -o initialize` first) to leave out the attrs that libraries declare: python3 build/genres.py

* values: every string, color, dimen, integer, bool, id, array, plurals, attr, style of the R classes; strings are
  short plain English made from their names, with as many %n$s arguments as the code passes.
* layouts: from the ViewBinding classes (root type, ids and view types, includes, merge) and, for layouts without
  a binding, from the findViewById casts of the code that inflates them; children flat in binding order.
* menus from the item ids the code looks for; anims/animators; xml; raw; drawables and mipmaps as one plain solid
  shape each (vectors where Compose paints them).
"""
import hashlib
import os
import re
import subprocess
import sys
import zipfile
from xml.sax.saxutils import escape

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from rclasses import ROOT, SRC, all_r, references, code_files  # noqa: E402

RES = os.path.join(ROOT, "src", "main", "res")
A = 'xmlns:android="http://schemas.android.com/apk/res/android"'
APP = 'xmlns:app="http://schemas.android.com/apk/res-auto"'
TOOLS = 'xmlns:tools="http://schemas.android.com/tools"'

files_written = []


def write(rel, text):
    p = os.path.join(RES, rel)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, "w") as f:
        f.write(text)
    files_written.append(rel)


def words(name):
    n = re.sub(r"^(nd_|al_|lf_|ft_|lt_|kb_|prj_)", "", name)
    n = re.sub(r"([a-z])([A-Z])", r"\1 \2", n).replace("_", " ").strip()
    n = re.sub(r"\s+", " ", n)
    return (n[:1].upper() + n[1:].lower()) if n else name


def xstr(s):
    """escape a text for a <string> value (aapt rules)"""
    s = escape(s)
    s = s.replace("\\", "\\\\").replace("'", "\\'").replace('"', '\\"')
    if s.startswith("@") or s.startswith("?"):
        s = "\\" + s
    return s


def palette(name, light=False):
    h = int(hashlib.md5(name.encode()).hexdigest()[:6], 16)
    hue = (h % 360) / 360.0
    import colorsys
    r, g, b = colorsys.hls_to_rgb(hue, 0.85 if light else 0.45, 0.6)
    return "#%02X%02X%02X" % (int(r * 255), int(g * 255), int(b * 255))


# ------------------------------------------------------------------ code scanning
CODE = {}


def code():
    if not CODE:
        for p in code_files():
            CODE[os.path.relpath(p, SRC)] = open(p, encoding="utf-8", errors="replace").read()
    return CODE


FORMAT_FUNCS = {"getString", "string", "stringResource", "getQuantityString", "pluralStringResource", "format",
                "quantityString", "getStringFormatted", "plural", "getText"}


def skip_string(t, i):
    q = t[i]
    if t.startswith('"""', i):
        j = t.find('"""', i + 3)
        return j + 3 if j >= 0 else len(t)
    i += 1
    while i < len(t) and t[i] != q:
        if t[i] == "\\":
            i += 1
        i += 1
    return i + 1


def count_args(t, i):
    """t[i] is just after an argument; count the further top-level arguments up to the call's ')'."""
    depth, n, seen = 0, 0, False
    while i < len(t):
        c = t[i]
        if c in "\"'":
            i = skip_string(t, i)
            seen = True
            continue
        if c in "([{":
            depth += 1
        elif c in ")]}":
            if depth == 0:
                return n
            depth -= 1
        elif c == "," and depth == 0:
            n += 1
        i += 1
    return n


def enclosing_call(t, i):
    """name of the call whose '(' encloses position i, and the index of that '('."""
    depth = 0
    j = i - 1
    while j >= 0 and i - j < 400:
        c = t[j]
        if c in ")]}":
            depth += 1
        elif c in "([{":
            if depth == 0:
                if c != "(":
                    return None, j
                m = re.search(r"(\w+)\s*(?:<[^<>()]*>)?\s*$", t[max(0, j - 80):j])
                return (m.group(1) if m else None), j
            depth -= 1
        j -= 1
    return None, -1


def close_paren(t, i):
    depth = 0
    while i < len(t):
        c = t[i]
        if c in "\"'":
            i = skip_string(t, i)
            continue
        if c in "([{":
            depth += 1
        elif c in ")]}":
            if depth == 0:
                return i
            depth -= 1
        i += 1
    return i


def format_args(rs):
    """{(type, name): max number of format arguments} for strings and plurals."""
    out = {}
    pat = re.compile(r"(?:[\w.]*\.)?\w+\.(string|plurals)\.(\w+)")
    for f, t in code().items():
        for m in pat.finditer(t):
            typ, name = m.groups()
            fn, op = enclosing_call(t, m.start())
            n = 0
            k = m.end()
            while k < len(t) and t[k] in " \t\n":
                k += 1
            if fn in FORMAT_FUNCS and k < len(t) and t[k] == ",":
                n = count_args(t, k)
                if fn in ("getQuantityString", "pluralStringResource", "quantityString", "plural") or typ == "plurals":
                    n -= 1
            elif fn in FORMAT_FUNCS and op >= 0:
                # String.format(getString(R.string.x), a, b) / getString(R.string.x).format(a, b)
                cp = close_paren(t, m.end())
                rest = t[cp + 1:cp + 20]
                if re.match(r"\s*\.format\(", rest):
                    s = t.index("(", cp + 1) + 1
                    n = count_args(t, s) + (0 if t[s:s + 1] == ")" else 1)
                else:
                    outer, op2 = enclosing_call(t, op - len(fn or "") - 1) if fn else (None, -1)
                    if outer == "format":
                        k2 = cp + 1
                        while k2 < len(t) and t[k2] in " \t\n":
                            k2 += 1
                        if k2 < len(t) and t[k2] == ",":
                            n = count_args(t, k2)
            if n > 0:
                out[(typ, name)] = max(out.get((typ, name), 0), min(n, 9))
        # val s = getString(R.string.x) ... String.format(s, a, b)
        for m in re.finditer(r"(\w+)\s*=\s*[^;\n]*\.(string)\.(\w+)\b[^;\n]*", t):
            var, typ, name = m.groups()
            fm = re.search(r"format\(\s*(?:Locale[\w.()]*\s*,\s*)?" + var + r"\s*,", t[m.end():])
            if fm:
                n = count_args(t, m.end() + fm.end() - 1)
                out[(typ, name)] = max(out.get((typ, name), 0), min(n, 9))
    return out


# ------------------------------------------------------------------ special values
FIXED_STRINGS = {
    "date_format": "dd.MM.yyyy",
    "time_format": "HH:mm",
    "nd_task_dateformat_month_day_year": "MMM d, yyyy",
    "nd_task_date_format_today_first": "'Today', HH:mm",
    "nd_task_date_format_tomorrow": "'Tomorrow', HH:mm",
    "nd_task_dateformat_yesterday": "'Yesterday', HH:mm",
    "nd_task_date_format_existed_remind": "MMM d, HH:mm",
    "nd_task_remind_date_format_month_day_time": "MMM d, HH:mm",
    "nd_task_remind_date_format_weekday_month_day_time": "EEE, MMM d, HH:mm",
    "nd_task_remind_date_format_time": "HH:mm",
    "nd_task_date_format_week_day": "EEEE",
    "nd_task_date_format_month_day": "MMM d",
    "nd_reply_date_formatter": "dd.MM.yyyy HH:mm",
    "calendar_month_date_format": "LLLL yyyy",
    "library_file_date_format": "dd.MM.yyyy HH:mm",
    "invite_link_expiration_time_format": "dd.MM.yyyy HH:mm",
    "sessions_date_format": "dd.MM.yyyy HH:mm",
    "keyboard_gallery_button_dimension_ratio": "1:1",
    "nd_quote_tag_format": '<quote data-noteid="%1$s" data-personid="%2$s" data-attachments="%3$s">%4$s</quote>',
    "privacy_policy_url": "https://zv.test/privacy",
    "show_terms_url": "https://zv.test/terms",
    "rate_this_app_url": "https://zv.test/app",
    "rate_this_app_url_market": "market://details?id=net.pellania.androidclient",
    "search_people_url": "https://zv.test/people",
    "create_form_url": "https://zv.test/forms/new",
    "dashboard_url": "/forms/%1$s/dashboard",
    "preference_compress_on_upload": "compress_on_upload",
    "app_name": "Zenviren",
    # google-services values (FirebaseApp needs a well-formed app id and api key)
    "google_app_id": "1:123456789012:android:0123456789abcdef",
    "gcm_defaultSenderId": "123456789012",
    "google_api_key": "AIzaSyA-test-key-0123456789abcdefghij",
    "google_crash_reporting_api_key": "AIzaSyA-test-key-0123456789abcdefghij",
    "project_id": "zenviren-test",
    "default_web_client_id": "123456789012-test.apps.googleusercontent.com",
    "com_google_firebase_crashlytics_mapping_file_id": "00000000000000000000000000000000",
}
UNTRANSLATABLE = {"google_app_id", "gcm_defaultSenderId", "google_api_key", "google_crash_reporting_api_key",
                  "project_id", "default_web_client_id", "com_google_firebase_crashlytics_mapping_file_id"}

NAMED_COLORS = [("transparent", "#00000000"), ("white", "#FFFFFF"), ("black", "#000000"), ("red", "#D32F2F"),
                ("error", "#D32F2F"), ("green", "#388E3C"), ("success", "#388E3C"), ("blue", "#1976D2"),
                ("primary", "#1565C0"), ("accent", "#F57C00"), ("orange", "#F57C00"), ("yellow", "#FBC02D"),
                ("purple", "#7B1FA2"), ("violet", "#7B1FA2"), ("pink", "#C2185B"), ("gray", "#9E9E9E"),
                ("grey", "#9E9E9E"), ("divider", "#DDDDDD"), ("shadow", "#33000000"), ("background", "#FAFAFA"),
                ("bg", "#F5F5F5"), ("text", "#212121"), ("hint", "#8A8A8A")]


def color_value(name):
    n = name.lower()
    for k, v in NAMED_COLORS:
        if re.search(r"(^|_)" + k + r"(_|$|\d)", n) or (k in ("white", "black", "transparent") and k in n):
            return v
    return palette(name)


def dimen_value(name):
    n = name.lower()
    m = re.search(r"(\d+)(?:_?(dp|sp|px))?$", n)
    num = int(m.group(1)) if m else None
    unit = "sp" if re.search(r"text|font|size_sp|_sp$|sp\d", n) else "dp"
    if m and m.group(2):
        unit = m.group(2)
    if num is None or num > 400:
        num = 16 if unit == "sp" else (1 if "divider" in n or "stroke" in n or "border" in n else 8)
    return "%d%s" % (num, unit)


def integer_value(name):
    n = name.lower()
    m = re.search(r"(\d+)(?:_ms)?$", n)
    if m:
        return int(m.group(1))
    if "duration" in n or n.endswith("_ms"):
        return 300
    if "lines" in n:
        return 3
    if "max_width" in n:
        return 600
    return 1


# ------------------------------------------------------------------ values
def gen_values(rs, fmt):
    merged = {}
    for cls, d in rs.items():
        for t, fields in d.items():
            for n, v in fields.items():
                merged.setdefault(t, {})[n] = v
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for n in sorted(merged.get("string", {})):
        if n in FIXED_STRINGS:
            s = xstr(FIXED_STRINGS[n])
        else:
            s = xstr(words(n))
            k = fmt.get(("string", n), 0)
            if not k and "format" in n:
                k = 1
            if k:
                s += ": " + " ".join("%%%d$s" % (i + 1) for i in range(k))
        extra = ' translatable="false"' if n in UNTRANSLATABLE else ""
        if "%" in s and n not in FIXED_STRINGS and not fmt.get(("string", n)):
            extra += ' formatted="false"'
        lines.append(f'    <string name="{n}"{extra}>{s}</string>')
    lines.append("</resources>")
    write("values/strings.xml", "\n".join(lines) + "\n")

    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for n in sorted(merged.get("plurals", {})):
        k = fmt.get(("plurals", n), 0)
        w = words(n)
        args = " ".join("%%%d$s" % (i + 1) for i in range(k))
        one = f"{args} {w}".strip() if k else w
        lines.append(f'    <plurals name="{n}">\n        <item quantity="one">{xstr(one)}</item>\n'
                     f'        <item quantity="other">{xstr(one)}</item>\n    </plurals>')
    lines.append("</resources>")
    write("values/plurals.xml", "\n".join(lines) + "\n")

    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for n in sorted(merged.get("color", {})):
        lines.append(f'    <color name="{n}">{color_value(n)}</color>')
    lines.append("</resources>")
    write("values/colors.xml", "\n".join(lines) + "\n")

    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for n in sorted(merged.get("dimen", {})):
        lines.append(f'    <dimen name="{n}">{dimen_value(n)}</dimen>')
    lines.append("</resources>")
    write("values/dimens.xml", "\n".join(lines) + "\n")

    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for n in sorted(merged.get("integer", {})):
        lines.append(f'    <integer name="{n}">{integer_value(n)}</integer>')
    for n in sorted(merged.get("bool", {})):
        lines.append(f'    <bool name="{n}">false</bool>')
    lines.append("</resources>")
    write("values/integers.xml", "\n".join(lines) + "\n")

    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for n in sorted(merged.get("id", {})):
        lines.append(f'    <item type="id" name="{n}"/>')
    lines.append("</resources>")
    write("values/ids.xml", "\n".join(lines) + "\n")

    gen_arrays(merged)
    gen_attrs(rs)
    gen_styles(merged)
    return merged


def gen_arrays(merged):
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for n in sorted(merged.get("array", {})):
        if n == "project_colors":
            cols = ["#1976D2", "#388E3C", "#D32F2F", "#F57C00", "#7B1FA2", "#0097A7", "#5D4037", "#455A64"]
            lines.append(f'    <array name="{n}">' + "".join(f"<item>{c}</item>" for c in cols) + "</array>")
            continue
        if n == "project_colors_names":
            items = ["Blue", "Green", "Red", "Orange", "Purple", "Teal", "Brown", "Slate"]
        elif n == "timezone_id_list":
            items = ["UTC", "Europe/London", "Europe/Berlin", "Europe/Moscow", "Asia/Dubai", "Asia/Kolkata",
                     "Asia/Tokyo", "Australia/Sydney", "America/New_York", "America/Chicago", "America/Los_Angeles"]
        elif n == "languages_array":
            items = ["English", "Русский"]
        elif n == "yesnoarray":
            items = ["Yes", "No"]
        elif n.endswith("_empty_texts") or n in ("empty_knowledgebase", "nd_favorites_empty"):
            base = words(n.replace("_empty_texts", "").replace("_empty", ""))
            items = [f"Nothing in {base.lower()} yet", f"{base} items appear here", ""]
        else:
            items = [words(n) + " 1", words(n) + " 2"]
        lines.append(f'    <string-array name="{n}">' + "".join(f"<item>{xstr(i)}</item>" for i in items) + "</string-array>")
    lines.append("</resources>")
    write("values/arrays.xml", "\n".join(lines) + "\n")


ATTR_FORMATS = {"allowChildHasOwnDimensions": "boolean", "digits": "integer", "empty_color": "color",
                "error_color": "color", "margin": "dimension", "maxRadius": "dimension", "radius": "dimension",
                "selected_color": "color", "success_color": "color", "svmhMaxHeight": "dimension",
                "swipeActionLeft": "integer", "swipeActionRight": "integer", "swipeAnimationTime": "integer",
                "swipeBackView": "reference", "swipeCloseAllItemsWhenMoveList": "boolean",
                "swipeDirection": "integer", "swipeFrontView": "reference", "swipeMode": "integer",
                "swipeOffsetLeft": "dimension", "swipeOffsetRight": "dimension", "swipeOpenOnLongPress": "boolean",
                "return_to_step_state_active": "boolean", "return_to_step_state_inactive": "boolean",
                "return_to_step_state_step_selected": "boolean", "calendarType": "integer",
                "dayViewResource": "reference", "hasBoundaries": "boolean", "hideBoundaries": "boolean"}


def library_attrs():
    names = set()
    aars = os.path.join(ROOT, "target", "aars")
    for d in os.listdir(aars) if os.path.isdir(aars) else []:
        p = os.path.join(aars, d, "R.txt")
        if os.path.isfile(p):
            for line in open(p):
                s = line.split()
                if len(s) >= 3 and s[1] == "attr":
                    names.add(s[2])
    return names


def gen_attrs(rs):
    lib = library_attrs()
    attr_names = {}
    for cls, d in rs.items():
        for n, v in d.get("attr", {}).items():
            attr_names[v] = n
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for v, n in sorted(attr_names.items(), key=lambda x: x[1]):
        if n in lib:
            continue
        lines.append(f'    <attr name="{n}" format="{ATTR_FORMATS.get(n, "integer")}"/>')
    for cls, d in rs.items():
        st = d.get("styleable", {})
        for arr, vals in st.items():
            if not isinstance(vals, list):
                continue
            idx = {i: k[len(arr) + 1:] for k, i in st.items() if not isinstance(i, list) and k.startswith(arr + "_")
                   and not any(isinstance(st.get(arr + "_" + k[len(arr) + 1:].split("_")[0]), list) for _ in [0] if False)}
            # a styleable index is the attr's position in the array
            members = []
            for i, a in enumerate(vals):
                name = idx.get(i)
                if name is None:
                    continue
                if name.startswith("android_"):
                    name = "android:" + name[8:]
                members.append(name)
            if arr == "SeekBarPreference":
                continue  # androidx.preference declares it
            lines.append(f'    <declare-styleable name="{arr}">' + "".join(f'<attr name="{m}"/>' for m in members)
                         + "</declare-styleable>")
    lines.append("</resources>")
    write("values/attrs.xml", "\n".join(lines) + "\n")


THEME_ITEMS = """        <item name="colorPrimary">@color/zv_theme_primary</item>
        <item name="colorPrimaryDark">@color/zv_theme_primary_dark</item>
        <item name="colorAccent">@color/zv_theme_accent</item>
        <item name="colorSecondary">@color/zv_theme_accent</item>
        <item name="android:windowBackground">@color/zv_theme_background</item>
        <item name="android:textColorPrimary">@color/zv_theme_text</item>
        <item name="preferenceTheme">@style/ZenvirenPreferenceTheme</item>
"""


def style_def(n):
    """(parent, items) for an app style, by what its name says it is"""
    if n == "Theme_App_Starting":
        return "Theme.SplashScreen", ('        <item name="windowSplashScreenBackground">@color/zv_theme_background</item>\n'
                                      '        <item name="windowSplashScreenAnimatedIcon">@mipmap/ic_splash</item>\n'
                                      '        <item name="postSplashScreenTheme">@style/ZenvirenThemeNd</item>\n')
    if n in ("ZenvirenThemeNd", "ZenvirenThemeNdBase", "ZenvirenThemeNdBase_V23", "ZenvirenThemeNdBase_V29",
             "ZenvirenThemeNd_Toolbar", "ZenvirenAppTheme"):
        return "Theme.MaterialComponents.Light.NoActionBar", THEME_ITEMS
    if n == "ZenvirenThemeNdBase_V29_Night":
        return "Theme.MaterialComponents.NoActionBar", THEME_ITEMS
    if n == "ZenvirenThemeNd_Transparent":
        return "ZenvirenThemeNd", ('        <item name="android:windowIsTranslucent">true</item>\n'
                                   '        <item name="android:windowBackground">@android:color/transparent</item>\n')
    if n in ("ZenvirenTheme",):
        return "Theme.MaterialComponents.Light.DarkActionBar", THEME_ITEMS
    if n == "ZenvirenTheme_OverFlow":
        return "Widget.AppCompat.ActionButton.Overflow", ""
    if n == "ZenvirenThemeNd_Toolbar_PopupTheme":
        return "ThemeOverlay.MaterialComponents.Light", ""
    if n == "ZenvirenPreferenceTheme":
        return "PreferenceThemeOverlay", ""
    if n == "ZenvirenPreferenceFragmentCompatStyle":
        return "PreferenceFragment.Material", ""
    if n in ("RoundCornersBottomSheetDialogTheme", "RoundUpperCornersBottomSheetDialogTheme"):
        return "ThemeOverlay.MaterialComponents.BottomSheetDialog", (
            f'        <item name="bottomSheetStyle">@style/{n.replace("DialogTheme", "Style")}</item>\n')
    if "BottomSheetDialogTheme" in n or n == "StatusInputBottomSheetDialogStyle" or n == "ForwardFileBottomSheetDialogStyle":
        return "ThemeOverlay.MaterialComponents.BottomSheetDialog", ""
    if "BottomSheetStyle" in n:
        return "Widget.MaterialComponents.BottomSheet.Modal", ""
    if n in ("AlertDialogNoTitle", "AlertDialogWithRedNegativeButton", "AlertDialogWithRedPositiveButton",
             "CommonAlertDialog", "TimePickerDialogTheme", "AppModalStyle", "DefaultNumberPickerTheme"):
        return "ThemeOverlay.MaterialComponents.Dialog.Alert", ""
    if n == "TimePickerDialogStyle":
        return "ThemeOverlay.MaterialComponents.Dialog", ""
    if n == "AlertDialogRedButton":
        return "Widget.MaterialComponents.Button.TextButton.Dialog", '        <item name="android:textColor">@color/zv_theme_error</item>\n'
    if n == "DialogButtonStyle":
        return "Widget.MaterialComponents.Button.TextButton.Dialog", ""
    if n == "Widget_Design_TabLayout_ZenvirenMainInboxDesign":
        return "Widget.Design.TabLayout", ""
    if n.startswith("TextAppearance_"):
        return "TextAppearance.AppCompat.Small", '        <item name="android:textColor">@color/zv_theme_text</item>\n'
    if n == "PellaniaActionBar":
        return "Widget.AppCompat.ActionBar", ""
    if n == "ActionBarText":
        return "TextAppearance.AppCompat.Widget.ActionBar.Title", ""
    if n == "nd_person_edit_emoji_keyboard_animation":
        return None, ('        <item name="android:windowEnterAnimation">@anim/emoji_slide_from_down_to_up</item>\n'
                      '        <item name="android:windowExitAnimation">@anim/emoji_slide_from_up_to_down</item>\n')
    if n.startswith("Text") or "_text" in n or "hint" in n.lower() or "title" in n or n.endswith("_tv"):
        return None, '        <item name="android:textColor">@color/zv_theme_text</item>\n'
    return None, ""


def gen_styles(merged):
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    lines.append('    <string name="zv_pref_compress">Compress images on upload</string>')
    for n, c in [("zv_theme_primary", "#1565C0"), ("zv_theme_primary_dark", "#0D47A1"), ("zv_theme_accent", "#F57C00"),
                 ("zv_theme_background", "#FAFAFA"), ("zv_theme_text", "#212121"), ("zv_theme_error", "#D32F2F")]:
        lines.append(f'    <color name="{n}">{c}</color>')
    for n in sorted(merged.get("style", {})):
        parent, items = style_def(n)
        pa = f' parent="{parent}"' if parent else ' parent=""'
        lines.append(f'    <style name="{n}"{pa}>' + ("\n" + items + "    " if items else "") + "</style>")
    lines.append("</resources>")
    write("values/styles.xml", "\n".join(lines) + "\n")


# ------------------------------------------------------------------ layouts
def android_classes():
    jar = None
    base = os.path.expanduser("~/.m2/repository/org/robolectric/android-all")
    for d, _, fs in os.walk(base):
        for f in fs:
            if f.endswith(".jar") and "15-robolectric" in f:
                jar = os.path.join(d, f)
    names = {}
    if jar:
        for e in zipfile.ZipFile(jar).namelist():
            m = re.match(r"android/(widget|view|webkit)/(\w+)\.class$", e)
            if m:
                names[m.group(2)] = "android.%s.%s" % m.groups()
    return names


ANDROID = {}


def tag_for(fqn):
    if re.match(r"android\.(widget|view|webkit)\.\w+$", fqn):
        short = fqn.rsplit(".", 1)[1]
        return {"ViewGroup": "FrameLayout"}.get(short, short)
    return fqn


SINGLE_CHILD = ("ScrollView", "NestedScrollView", "HorizontalScrollView", "ListenableHorizontalScrollView",
                "FlingableNestedScrollView", "ScrollViewMaxHeight")
CONTAINERS = re.compile(r"(Layout|ScrollView|Refresh|Group|LinearLayoutCompat|CardView|ViewFlipper|ViewAnimator|"
                        r"Toolbar|FrameLayout|ContainerView|TableRow|RadioGroup|ChipGroup|FlexboxLayout)$")


def snake(camel):
    return re.sub(r"(?<=[a-z0-9])([A-Z])", r"_\1", camel).lower()


def camel(snake_name):
    p = snake_name.split("_")
    return p[0] + "".join(x[:1].upper() + x[1:] for x in p[1:])


def parse_bindings():
    out = {}
    for f, t in code().items():
        if "/databinding/" not in f or not f.endswith("Binding.java"):
            continue
        m = re.search(r"inflater\.inflate\(R\.layout\.(\w+),\s*parent(\s*,\s*false)?\)", t)
        if not m:
            continue
        layout = m.group(1)
        imports = dict((i.rsplit(".", 1)[1], i) for i in re.findall(r"^import\s+([\w.]+);", t, re.M))
        pkg = re.search(r"^package\s+([\w.]+)", t, re.M).group(1)

        def fq(s):
            if "." in s:
                return s
            if s in imports:
                return imports[s]
            return ANDROID.get(s, pkg + "." + s)
        root = fq(re.search(r"private\s+final\s+([\w.]+)\s+rootView;", t).group(1))
        merge = m.group(2) is None
        kids = []
        for lm in re.finditer(r"id\s*=\s*R\.id\.(\w+);(?:\s|//[^\n]*)*([\w.]+)\s+(\w+)\s*=\s*ViewBindings\.findChildViewById", t):
            kids.append([lm.group(1), fq(lm.group(2)), lm.group(3), None])
        for im in re.finditer(r"(\w+)Binding\s+(\w+)\s*=\s*(\w+)Binding\.bind\((\w+)\)", t):
            for k in kids:
                if k[2] == im.group(4):
                    k[3] = snake(im.group(3))
        root_field = re.search(r"([\w.]+)\s+(\w+)\s*=\s*\(\1\)\s*rootView;", t)
        out[layout] = dict(root=root, merge=merge, kids=kids, root_field=root_field.group(2) if root_field else None,
                           file=f)
    return out


def root_xml(tag, extra_ns=False):
    return f"{tag} {A} {APP} {TOOLS}"


def layout_xml(tag, root_id, kids, merge=False, parent_tag=None, extra_root_attrs="", inner=None, full=False):
    """kids: [(id, tag, include_layout, attrs[, wrapper tag])]; inner: a container that holds the kids under the root;
    full: the root fills its parent's height (screens)"""
    lines = ['<?xml version="1.0" encoding="utf-8"?>']
    height = "match_parent" if full else "wrap_content"
    leaf = not CONTAINERS.search(tag.rsplit(".", 1)[-1]) and tag not in ("merge",) and not kids
    if merge:
        lines.append(f'<merge {A} {APP} {TOOLS}\n    tools:parentTag="{parent_tag or "android.widget.FrameLayout"}">')
        close = "</merge>"
    else:
        rid = f'\n    android:id="@id/{root_id}"' if root_id else ""
        orient = '\n    android:orientation="vertical"' if tag.rsplit(".", 1)[-1] in ("LinearLayout", "LinearLayoutCompat", "RadioGroup") else ""
        end = "/>" if leaf else ">"
        lines.append(f'<{tag} {A}\n    {APP}\n    {TOOLS}{rid}\n    android:layout_width="match_parent"\n'
                     f'    android:layout_height="{height}"{orient}{extra_root_attrs}{end}')
        close = None if leaf else f"</{tag}>"
    ind = "    "
    if tag.rsplit(".", 1)[-1] in SINGLE_CHILD and kids and not inner:
        inner = "LinearLayout"
    if inner:
        orient = '\n' + ind + '    android:orientation="vertical"' if inner == "LinearLayout" else ""
        lines.append(f'{ind}<{inner}\n{ind}    android:layout_width="match_parent"\n{ind}    android:layout_height="wrap_content"{orient}>')
        ind += "    "
    for kid in kids:
        kid_id, ktag, inc, attrs = kid[:4]
        wrapper = kid[4] if len(kid) > 4 else None
        if wrapper:
            orient = '\n' + ind + '    android:orientation="vertical"' if wrapper == "LinearLayout" else ""
            lines.append(f'{ind}<{wrapper}\n{ind}    android:layout_width="wrap_content"\n{ind}    android:layout_height="wrap_content"{orient}>')
            ind += "    "
        if inc:
            idattr = f'android:id="@id/{kid_id}" ' if kid_id else ""
            lines.append(f'{ind}<include {idattr}layout="@layout/{inc}"\n{ind}    android:layout_width="match_parent"\n'
                         f'{ind}    android:layout_height="wrap_content"{attrs or ""}/>')
        else:
            lines.append(f'{ind}<{ktag}\n{ind}    android:id="@id/{kid_id}"\n{ind}    android:layout_width="wrap_content"\n'
                         f'{ind}    android:layout_height="wrap_content"{(attrs or "").replace(chr(10) + "        ", chr(10) + ind + "    ")}/>')
        if wrapper:
            ind = ind[:-4]
            lines.append(f"{ind}</{wrapper}>")
    if inner:
        lines.append(f"    </{inner}>")
    if close:
        lines.append(close)
    return "\n".join(lines) + "\n"


LP_CAST = re.compile(r"\(\s*(RelativeLayout|LinearLayout|ConstraintLayout|CoordinatorLayout|FrameLayout)\.LayoutParams\s*\)\s*([\w.]+?)\s*\.getLayoutParams\(\)"
                     r"|([\w.]+?)\.layoutParams\s+as\??\s+(RelativeLayout|LinearLayout|ConstraintLayout|CoordinatorLayout|FrameLayout)\.LayoutParams")
LP_FQN = {"RelativeLayout": "RelativeLayout", "LinearLayout": "LinearLayout", "FrameLayout": "FrameLayout",
          "ConstraintLayout": "androidx.constraintlayout.widget.ConstraintLayout",
          "CoordinatorLayout": "androidx.coordinatorlayout.widget.CoordinatorLayout"}


def is_screen(layout):
    return bool(re.match(r"(activity|fragment|screen|zenviren_main_screen|root_layout)", layout)) and "_item" not in layout


def layout_param_needs(id_by_camel):
    """{view id: parent class} from the code's LayoutParams casts"""
    need = {}
    for f, t in code().items():
        for m in LP_CAST.finditer(t):
            parent = m.group(1) or m.group(4)
            expr = m.group(2) or m.group(3)
            var = expr.split(".")[-1]
            vid = None
            if var in id_by_camel and "binding" in expr:
                vid = id_by_camel[var]
            else:
                am = re.search(re.escape(var) + r"\s*=\s*(?:\([\w.]+\)\s*)?(?:[\w.]*?findViewById\s*(?:<[\w.]+>)?\(\s*(?:[\w.]*\.)?R\.id\.(\w+)|[\w.]*binding\.(?:[\w.]*\.)?(\w+))", t)
                if am:
                    vid = am.group(1) or id_by_camel.get(am.group(2))
            if vid and vid != "root":
                need[vid] = LP_FQN[parent]
    return need


def behavior_for(layout, kid_id):
    if layout == "fragment_nd_selection_bottom_sheet" and kid_id == "root":
        return "net.pellania.androidclient.ui.bottom_sheet.BlockingBottomSheetLayoutBehavior"
    return "com.google.android.material.bottomsheet.BottomSheetBehavior"


LEAF = re.compile(r"(Button|TextView|ImageView|EditText|CheckBox|RadioButton|Chip|Switch|SwitchCompat|ProgressBar|"
                  r"Spinner|SeekBar|RatingBar|CheckedTextView)$")
HELPERS = ("Guideline", "Barrier", "Group", "Flow", "Layer")


def kid_attrs(tag, parent_tag):
    short = tag.rsplit(".", 1)[-1]
    a = ""
    if short in ("Guideline",):
        a += '\n        android:orientation="horizontal"\n        app:layout_constraintGuide_begin="0dp"'
    if short == "MotionLayout":
        a += '\n        app:layoutDescription="@xml/motion_scene_fragment_task"'
    if short in ("TextView", "Button", "AppCompatTextView", "MaterialButton", "AppCompatButton", "CheckBox",
                 "RadioButton", "Chip", "SwitchCompat", "Switch", "MaterialTextView"):
        a += '\n        android:textColor="@color/zv_theme_text"'
    if short in ("ImageView", "AppCompatImageView", "ImageButton", "AppCompatImageButton", "ShapeableImageView",
                 "CircleImageView", "FloatingActionButton"):
        a += '\n        tools:ignore="ContentDescription"'
    return a


def gen_layouts(rs, merged):
    global ANDROID
    ANDROID = android_classes()
    bindings = parse_bindings()
    ids = set(merged.get("id", {}))
    id_by_camel = {camel(i): i for i in ids}
    id_by_camel.update({i: i for i in ids})
    lp_need = layout_param_needs(id_by_camel)
    extras = binding_extras(bindings, set(merged.get("layout", {})))
    made = set()
    merges = {l for l, b in bindings.items() if b["merge"]}
    for layout, b in sorted(bindings.items()):
        root_tag = tag_for(b["root"])
        root_short = root_tag.rsplit(".", 1)[-1]
        coordinator = root_short == "CoordinatorLayout"
        constraint = root_short in ("ConstraintLayout", "MotionLayout")
        has_helpers = any(k[1].rsplit(".", 1)[-1] in HELPERS for k in b["kids"] if not k[3])
        inner = "androidx.constraintlayout.widget.ConstraintLayout" if has_helpers and not constraint and not b["merge"] else None
        parent_short = "ConstraintLayout" if inner else root_short
        kids = []
        for kid_id, kfq, fname, inc in b["kids"]:
            attrs = ""
            if coordinator and kid_id in ("content", "root"):
                attrs = f'\n        app:layout_behavior="{behavior_for(layout, kid_id)}"'
            wrapper = None
            want = lp_need.get(kid_id)
            if want and want.rsplit(".", 1)[-1] != parent_short:
                wrapper = want
            if inc:
                kids.append((None if inc in merges else kid_id, None, inc, attrs, wrapper))
            else:
                kt = tag_for(kfq)
                kids.append((kid_id, kt, None, kid_attrs(kt, root_tag) + attrs, wrapper))
        for vid, kt in sorted(extras.get(layout, {}).items()):
            if vid not in ids:
                continue
            want = lp_need.get(vid)
            kids.append((vid, kt, None, kid_attrs(kt, root_tag),
                         want if want and want.rsplit(".", 1)[-1] != parent_short else None))
        if kids and not b["merge"] and (LEAF.search(root_short) or root_short == "View"):
            kids = []
        root_id = id_by_camel.get(b["root_field"]) if b["root_field"] else None
        extra = ""
        if root_short == "MotionLayout":
            extra = '\n    app:layoutDescription="@xml/motion_scene_fragment_task"'
        write(f"layout/{layout}.xml", layout_xml(root_tag, root_id, kids, merge=b["merge"], parent_tag=b["root"] if b["merge"] else None,
                                                 extra_root_attrs=extra, inner=inner, full=is_screen(layout)))
        made.add(layout)
    # layouts without a binding
    all_layouts = set(merged.get("layout", {}))
    for layout in sorted(all_layouts - made):
        users = [f for f, t in code().items() if re.search(r"\bR\.layout\." + layout + r"\b", t)]
        kids, root = gather_find_views(layout, users)
        root_short = root.rsplit(".", 1)[-1]
        if "." not in root and not CONTAINERS.search(root_short) and root_short not in ("ViewPager",):
            kids = []  # a leaf root (a Button, a TextView) holds no children
        out = []
        for i, t in kids:
            want = lp_need.get(i)
            out.append((i, t, None, kid_attrs(t, root), want if want and want.rsplit(".", 1)[-1] != root_short else None))
        write(f"layout/{layout}.xml", layout_xml(root, None, out, full=is_screen(layout)))
    return bindings


def resolve_type(name, text, pkg):
    if name is None:
        return "View"
    name = name.strip()
    name = re.sub(r"<.*>", "", name)
    if "." in name:
        return tag_for(name)
    m = re.search(r"^import\s+([\w.]+\." + re.escape(name) + r");", text, re.M)
    if m:
        return tag_for(m.group(1))
    if name in ANDROID:
        return tag_for(ANDROID[name])
    p = os.path.join(SRC, *pkg.split("."), name)
    if os.path.exists(p + ".java") or os.path.exists(p + ".kt"):
        return pkg + "." + name
    return "View"


FIND_VIEWS = {}


def file_find_views(f):
    """{id: view class} from the findViewById calls of a code file (cast, typed variable or field, or View)"""
    if f in FIND_VIEWS:
        return FIND_VIEWS[f]
    t = code()[f]
    pkg = re.search(r"^package\s+([\w.]+)", t, re.M).group(1)
    fields = {}
    for dm in re.finditer(r"(?:private|protected|public|static|final|\s)\s*([A-Z][\w.]*(?:<[^<>;]*>)?)\s+(\w+)\s*[;=]", t):
        fields.setdefault(dm.group(2), dm.group(1))
    for dm in re.finditer(r"(?:va[lr])\s+(\w+)\s*:\s*([A-Z][\w.]*)", t):
        fields.setdefault(dm.group(1), dm.group(2))
    kids = {}
    for m in re.finditer(r"findViewById\s*(?:<\s*([\w.]+)\s*>)?\s*\(\s*(?:[\w.]*\.)?R\.id\.(\w+)\s*\)", t):
        gen, vid = m.group(1), m.group(2)
        typ = gen
        if not typ:
            pre = t[max(0, m.start() - 200):m.start()]
            recv = r"[\w.\s]*(?:\(\s*\)[\w.\s]*)*$"  # a receiver such as view. / getView(). / itemView.
            cm = re.search(r"\(\s*([A-Z][\w.]*)\s*\)\s*" + recv, pre)
            vm = re.search(r"([A-Z][\w.]*(?:<[^<>;]*>)?)\s+\w+\s*=\s*" + recv, pre)
            am = re.search(r"(\w+)\s*=\s*" + recv, pre)
            if cm and not re.search(r"\)\s*[\w.]*\($", pre[cm.end() - 1:]):
                typ = cm.group(1)
            elif vm:
                typ = vm.group(1)
            elif am and am.group(1) in fields:
                typ = fields[am.group(1)]
        ty = resolve_type(typ, t, pkg)
        if ty in ("var", "val") or ty.endswith(".var") or ty.endswith(".val") or re.match(r"[A-Z]\w*\.", ty):
            ty = "View"
        if ty == "View":
            ty = view_by_name(vid)
        if vid not in kids or kids[vid] == "View":
            kids[vid] = ty
    FIND_VIEWS[f] = kids
    return kids


def view_by_name(vid):
    """a view class for a lookup whose type the code does not show, from what its id says"""
    n = vid.lower()
    for pat, cls in [(r"seek|audio_progress", "SeekBar"), (r"_pb$|progress|loading", "ProgressBar"),
                     (r"_et$|edit_?text|input", "EditText"), (r"_rv$|recycler", "androidx.recyclerview.widget.RecyclerView"),
                     (r"_tv$|text|title|time|label|name|count|hint|date|size|subtitle|status", "TextView"),
                     (r"_iv$|image|icon|avatar|play|logo|picture|photo", "ImageView"),
                     (r"_ll$", "LinearLayout"), (r"_rl$", "RelativeLayout"),
                     (r"_fl$|container|layout|panel|wrapper", "FrameLayout")]:
        if re.search(pat, n):
            return cls
    return "View"


def gather_find_views(layout, users):
    kids = {}
    root = "LinearLayout"
    for f in users:
        t = code()[f]
        pkg = re.search(r"^package\s+([\w.]+)", t, re.M).group(1)
        if re.search(r"ArrayAdapter\s*(<[^>]*>)?\s*\([^;]*R\.layout\." + layout + r"\b|setDropDownViewResource\([^)]*R\.layout\." + layout + r"\b", t):
            return [], "TextView"
        rm = re.search(r"\(\s*([A-Z][\w.]*)\s*\)\s*[\w.]*inflate\(\s*[\w.]*R\.layout\." + layout + r"\b", t)
        if rm:
            root = resolve_type(rm.group(1), t, pkg)
        for vid, ty in file_find_views(f).items():
            if vid not in kids or kids[vid] == "View":
                kids[vid] = ty
    return list(kids.items()), root


def binding_extras(bindings, layouts):
    """ids that a code file looks up with findViewById and that none of the layouts it inflates has: they go into
    the binding layouts of that file (a flat extra child each), so the lookups find a view."""
    def ids_of(l, seen=()):
        d = bindings.get(l)
        if not d or l in seen:
            return set()
        s = {k[0] for k in d["kids"]}
        if d["root_field"]:
            s.add(d["root_field"])
        for k in d["kids"]:
            if k[3]:
                s |= ids_of(k[3], seen + (l,))
        return s
    extras = {}
    for f, t in code().items():
        if "/databinding/" in f:
            continue
        lays = set(re.findall(r"R\.layout\.(\w+)", t)) & set(layouts)
        lays |= {snake(x) for x in re.findall(r"\b(\w+)Binding\.(?:inflate|bind)\(", t)} & set(bindings)
        blays = lays & set(bindings)
        if not blays or lays - set(bindings):
            continue  # no binding layout, or a layout without binding that takes every lookup of the file
        have = set().union(*[ids_of(l) for l in blays])
        fv = file_find_views(f)
        main = max(sorted(blays), key=lambda l: len(ids_of(l)))  # the file's biggest layout takes its other lookups
        for vid, ty in fv.items():
            if vid in have or camel(vid) in have:
                continue
            extras.setdefault(main, {}).setdefault(vid, ty)
    return extras


# ------------------------------------------------------------------ drawables, mipmaps, anims, menus, xml, raw
def painted_drawables():
    out = set()
    for f, t in code().items():
        for m in re.finditer(r"(?:painterResource|vectorResource)\s*\(\s*(?:id\s*=\s*)?[\w.]*\.drawable\.(\w+)", t):
            out.add(m.group(1))
    return out


def shape_xml(name, size=24):
    shape = "oval" if re.search(r"avatar|circle|dot|round|badge|counter|indicator", name) else "rectangle"
    light = bool(re.search(r"^bg|_bg|background|ripple|selector|border|stripe|divider|card", name))
    return (f'<?xml version="1.0" encoding="utf-8"?>\n<shape {A}\n    android:shape="{shape}">\n'
            f'    <solid android:color="{palette(name, light)}"/>\n'
            f'    <size android:width="{size}dp" android:height="{size}dp"/>\n</shape>\n')


def vector_xml(name, size=24):
    return (f'<?xml version="1.0" encoding="utf-8"?>\n<vector {A}\n    android:width="{size}dp"\n'
            f'    android:height="{size}dp"\n    android:viewportWidth="24"\n    android:viewportHeight="24">\n'
            f'    <path\n        android:fillColor="{palette(name)}"\n        android:pathData="M2,2h20v20h-20z"/>\n</vector>\n')


def gen_drawables(merged):
    painted = painted_drawables()
    for n in sorted(merged.get("drawable", {})):
        if n in painted:
            write(f"drawable/{n}.xml", vector_xml(n))
        elif n == "bg_fab":  # ExpandableFab casts its background to TransitionDrawable
            write(f"drawable/{n}.xml", f'<?xml version="1.0" encoding="utf-8"?>\n<transition {A}>\n'
                  f'    <item android:drawable="@drawable/zv_frame_a"/>\n    <item android:drawable="@drawable/zv_frame_b"/>\n</transition>\n')
        elif n == "nd_loading_animation":
            write(f"drawable/{n}.xml", f'<?xml version="1.0" encoding="utf-8"?>\n<animation-list {A}\n'
                  f'    android:oneshot="false">\n    <item android:drawable="@drawable/zv_frame_a" android:duration="300"/>\n'
                  f'    <item android:drawable="@drawable/zv_frame_b" android:duration="300"/>\n</animation-list>\n')
        else:
            write(f"drawable/{n}.xml", shape_xml(n))
    write("drawable/zv_frame_a.xml", shape_xml("zv_frame_a"))
    write("drawable/zv_frame_b.xml", shape_xml("zv_frame_b_x"))
    for n in sorted(merged.get("mipmap", {})):
        write(f"mipmap/{n}.xml", shape_xml(n, 48))


def anim_xml(name):
    n = name.lower()
    if "fade_in" in n:
        body = '<alpha android:fromAlpha="0" android:toAlpha="1"/>'
    elif "fade_out" in n:
        body = '<alpha android:fromAlpha="1" android:toAlpha="0"/>'
    elif "in_bottom" in n or "down_to_up" in n:
        body = '<translate android:fromYDelta="100%" android:toYDelta="0"/>'
    elif "out_bottom" in n or "up_to_down" in n:
        body = '<translate android:fromYDelta="0" android:toYDelta="100%"/>'
    elif "in_left" in n:
        body = '<translate android:fromXDelta="-100%" android:toXDelta="0"/>'
    elif "in_right" in n:
        body = '<translate android:fromXDelta="100%" android:toXDelta="0"/>'
    elif "out_left" in n:
        body = '<translate android:fromXDelta="0" android:toXDelta="-100%"/>'
    elif "out_right" in n:
        body = '<translate android:fromXDelta="0" android:toXDelta="100%"/>'
    else:
        body = '<scale android:fromXScale="0.8" android:toXScale="1" android:fromYScale="0.8" android:toYScale="1" android:pivotX="50%" android:pivotY="50%"/>'
    if "scale" in n and "alpha" in body:
        body += '\n    <scale android:fromXScale="0.9" android:toXScale="1" android:fromYScale="0.9" android:toYScale="1" android:pivotX="50%" android:pivotY="50%"/>'
    return (f'<?xml version="1.0" encoding="utf-8"?>\n<set {A}\n    android:duration="300">\n    {body}\n</set>\n')


def animator_xml(name):
    n = name.lower()
    if "rotation" in n or "pear" in n:
        prop, a, b, extra = "rotation", "0", "360", ' android:repeatCount="infinite"'
    elif "fade_in" in n:
        prop, a, b, extra = "alpha", "0", "1", ""
    elif "fade_out" in n:
        prop, a, b, extra = "alpha", "1", "0", ""
    elif "from_bottom" in n or "from_top" in n and "out" not in n:
        prop, a, b, extra = "translationY", "200", "0", ""
    elif "out_from_top" in n:
        prop, a, b, extra = "translationY", "0", "-200", ""
    elif "in" in n:
        prop, a, b, extra = "translationX", "200", "0", ""
    else:
        prop, a, b, extra = "translationX", "0", "-200", ""
    return (f'<?xml version="1.0" encoding="utf-8"?>\n<objectAnimator {A}\n    android:propertyName="{prop}"\n'
            f'    android:valueFrom="{a}"\n    android:valueTo="{b}"\n    android:valueType="floatType"\n'
            f'    android:duration="300"{extra}/>\n')


def gen_anims(merged):
    for n in sorted(merged.get("anim", {})):
        write(f"anim/{n}.xml", anim_xml(n))
    for n in sorted(merged.get("animator", {})):
        write(f"animator/{n}.xml", animator_xml(n))


MENU_ID = re.compile(r"(?:findItem\(\s*|case\s+|\b\w*(?:[Ii]d|Id\(\))\s*==\s*|^\s*)(?:[\w.]*\.)?R\.id\.(\w+)(?:\s*(?:->|:|\)|,|\|\|))", re.M)
MENU_GROUP = re.compile(r"setGroup(?:Enabled|Visible|Checkable)\(\s*(?:[\w.]*\.)?R\.id\.(\w+)")


def common_prefix(a, b):
    n = 0
    while n < min(len(a), len(b)) and a[n] == b[n]:
        n += 1
    return n


def gen_menus(merged):
    ids = set(merged.get("id", {}))
    # ids of views in the layouts are not menu items (click handlers compare them the same way)
    ldir = os.path.join(RES, "layout")
    for f in os.listdir(ldir):
        ids -= set(re.findall(r'android:id="@\+?id/(\w+)"', open(os.path.join(ldir, f)).read()))
    menus = sorted(merged.get("menu", {}))
    items = {n: [] for n in menus}
    groups = {n: [] for n in menus}
    union = {n: [] for n in menus}
    for f, t in code().items():
        used = [n for n in menus if re.search(r"\.menu\." + n + r"\b", t)]
        if not used:
            continue
        found = []
        for m in MENU_ID.finditer(t):
            if m.group(1) in ids and m.group(1) not in found:
                found.append(m.group(1))
        grp = [g for g in MENU_GROUP.findall(t) if g in ids]
        for n in used:
            union[n] += [i for i in found if i not in union[n]]
            groups[n] += [g for g in grp if g not in groups[n]]
        for i in found:
            # an item goes to the menu whose name it shares the longest start with
            best = max(used, key=lambda n: common_prefix(i, re.sub(r"_menu$", "", n)))
            if i not in items[best]:
                items[best].append(i)
    for n in menus:
        its = items[n] or union[n]
        wo = re.search(r"without_(\w+)", n)
        if wo:
            its = [i for i in its if wo.group(1) not in i]
        body = "".join(f'    <item\n        android:id="@id/{i}"\n        android:title="{xstr(words(i))}"/>\n' for i in its)
        for g in groups[n]:
            body = f'    <group android:id="@id/{g}">\n' + body.replace("\n    ", "\n        ").replace("    <item", "        <item", 1) + "    </group>\n"
        write(f"menu/{n}.xml", f'<?xml version="1.0" encoding="utf-8"?>\n<menu {A}\n    {APP}>\n{body}</menu>\n')


def gen_xml(merged):
    for n in sorted(merged.get("xml", {})):
        if n == "file_provider_paths":
            x = (f'<paths>\n    <files-path name="files" path="."/>\n    <cache-path name="cache" path="."/>\n'
                 f'    <external-path name="external" path="."/>\n    <external-files-path name="external_files" path="."/>\n'
                 f'    <external-cache-path name="external_cache" path="."/>\n</paths>\n')
        elif n == "preferences":
            x = (f'<PreferenceScreen {A}>\n'
                 '    <CheckBoxPreference\n        android:key="@string/preference_compress_on_upload"\n'
                 '        android:title="@string/zv_pref_compress"\n        android:defaultValue="true"/>\n'
                 + "".join(f'    <Preference\n        android:key="{k}"\n        android:title="{t}"/>\n'
                           for k, t in [("pref_version", "Version"), ("pref_rate_this_app", "Rate this app"),
                                        ("pref_tell_a_friend", "Tell a friend"), ("pref_terms_of_use", "Terms of use"),
                                        ("pref_privacy_policy", "Privacy policy"), ("pref_support", "Support")])
                 + "</PreferenceScreen>\n")
        elif n == "motion_scene_fragment_task":
            # TaskFragmentNd: getTransition(R.id.expand_transition), getCurrentState() == R.id.expand
            x = (f'<MotionScene {A}\n    {APP}>\n    <Transition\n        android:id="@id/expand_transition"\n'
                 f'        app:constraintSetStart="@+id/zv_motion_collapsed"\n'
                 f'        app:constraintSetEnd="@id/expand"\n        app:duration="300"/>\n'
                 f'    <ConstraintSet android:id="@id/zv_motion_collapsed"/>\n    <ConstraintSet android:id="@id/expand"/>\n'
                 f'</MotionScene>\n')
        else:
            x = f'<progress {A}\n    android:color="{palette(n)}"/>\n'
        write(f"xml/{n}.xml", '<?xml version="1.0" encoding="utf-8"?>\n' + x)


COUNTRIES = [("US", "1", "США", "United States", ""), ("GB", "44", "Великобритания", "United Kingdom", ""),
             ("DE", "49", "Германия", "Germany", ""), ("FR", "33", "Франция", "France", ""),
             ("RU", "7", "Россия", "Russia", "3,4,8,9"), ("KZ", "7", "Казахстан", "Kazakhstan", "6,7"),
             ("IN", "91", "Индия", "India", ""), ("JP", "81", "Япония", "Japan", ""),
             ("BR", "55", "Бразилия", "Brazil", ""), ("AU", "61", "Австралия", "Australia", "")]


def flag(iso):
    return "".join(chr(0x1F1E6 + ord(c) - 65) for c in iso)


def gen_raw(merged):
    for n in sorted(merged.get("raw", {})):
        if n == "country_phone_codes":
            body = "".join(f'    <country name_code="{flag(i)}" phone_code="{p}" russian_name="{r}" english_name="{e}" post_phone_code="{pp}"/>\n'
                           for i, p, r, e, pp in COUNTRIES)
            write(f"raw/{n}.xml", f'<?xml version="1.0" encoding="utf-8"?>\n<countries>\n{body}</countries>\n')


if __name__ == "__main__":
    rs = all_r()
    fmt = format_args(rs)
    merged = gen_values(rs, fmt)
    gen_layouts(rs, merged)
    gen_drawables(merged)
    gen_anims(merged)
    gen_menus(merged)
    gen_xml(merged)
    gen_raw(merged)
    print(len(files_written), "files")
