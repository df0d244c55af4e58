#!/usr/bin/env python3
"""Swaps two resource type ids of the app package (0x7f) in a built apk: resources.arsc and every compiled XML.

Why: Debian's aapt (v1) insists that type 0x01 of a package is `attr` ("First type is not attr!"), while the app's
R classes have anim at 0x01 and attr at 0x04. aaptbuild.py therefore lets aapt build with the two swapped (anim pinned
at 0x04, attr at 0x01) and this script swaps them back, so that the table holds the ids the code uses.

Changed: the id of the typeSpec/type chunks, the order of the package's type-name pool, every reference (Res_value
of type reference/attribute, bag keys, bag parents) and the resource map of each compiled XML file.
"""
import struct
import sys
import zipfile

RES_STRING_POOL = 0x0001
RES_TABLE = 0x0002
RES_XML = 0x0003
RES_XML_RESOURCE_MAP = 0x0180
RES_XML_START_ELEMENT = 0x0102
RES_TABLE_PACKAGE = 0x0200
RES_TABLE_TYPE = 0x0201
RES_TABLE_TYPE_SPEC = 0x0202
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


class Swapper:
    def __init__(self, a, b, pkg=0x7f):
        self.a, self.b, self.pkg = a, b, pkg

    def id(self, v):
        if v >> 24 != self.pkg:
            return v
        t = (v >> 16) & 0xff
        if t == self.a:
            t = self.b
        elif t == self.b:
            t = self.a
        else:
            return v
        return (v & 0xff00ffff) | (t << 16)

    def value(self, buf, off):
        """Res_value at off: size u16, res0 u8, dataType u8, data u32"""
        dt = buf[off + 3]
        if dt in REF_TYPES:
            v = struct.unpack_from("<I", buf, off + 4)[0]
            struct.pack_into("<I", buf, off + 4, self.id(v))

    def u32(self, buf, off):
        struct.pack_into("<I", buf, off, self.id(struct.unpack_from("<I", buf, off)[0]))


def swap_pool_entries(buf, off, i, j):
    """swap string i and j of the string pool chunk at off (their offsets in the index)"""
    hsize = struct.unpack_from("<H", buf, off + 2)[0]
    count = struct.unpack_from("<I", buf, off + 8)[0]
    assert i < count and j < count
    base = off + hsize
    oi = struct.unpack_from("<I", buf, base + 4 * i)[0]
    oj = struct.unpack_from("<I", buf, base + 4 * j)[0]
    struct.pack_into("<I", buf, base + 4 * i, oj)
    struct.pack_into("<I", buf, base + 4 * j, oi)


def patch_type(buf, off, size, hsize, sw):
    tid = buf[off + 8]
    if tid == sw.a:
        buf[off + 8] = sw.b
    elif tid == sw.b:
        buf[off + 8] = sw.a
    flags = buf[off + 9]
    entry_count, entries_start = struct.unpack_from("<II", buf, off + 12)
    idx = off + hsize
    for e in range(entry_count):
        if flags & 0x01:  # sparse: (idx u16, offset/4 u16)
            eo = struct.unpack_from("<H", buf, idx + 4 * e + 2)[0] * 4
        elif flags & 0x02:  # offset16
            eo = struct.unpack_from("<H", buf, idx + 2 * e)[0]
            if eo == 0xffff:
                continue
            eo *= 4
        else:
            eo = struct.unpack_from("<I", buf, idx + 4 * e)[0]
            if eo == 0xffffffff:
                continue
        p = off + entries_start + eo
        esize, eflags = struct.unpack_from("<HH", buf, p)
        if eflags & 0x0001:  # complex: parent, count, maps
            sw.u32(buf, p + 8)
            count = struct.unpack_from("<I", buf, p + 12)[0]
            m = p + esize
            for _ in range(count):
                sw.u32(buf, m)
                sw.value(buf, m + 4)
                m += 12
        else:
            sw.value(buf, p + esize)


def patch_arsc(data, sw):
    buf = bytearray(data)
    t, hsize, size = struct.unpack_from("<HHI", buf, 0)
    assert t == RES_TABLE
    off = hsize
    while off < size:
        ct, ch, cs = struct.unpack_from("<HHI", buf, off)
        if ct == RES_TABLE_PACKAGE:
            pid = struct.unpack_from("<I", buf, off + 8)[0]
            type_strings = struct.unpack_from("<I", buf, off + 8 + 4 + 256)[0]
            type_id_offset = struct.unpack_from("<I", buf, off + 8 + 4 + 256 + 16)[0] if ch >= 288 else 0
            if pid == sw.pkg:
                swap_pool_entries(buf, off + type_strings, sw.a - 1 - type_id_offset, sw.b - 1 - type_id_offset)
            p = off + ch
            while p < off + cs:
                st, sh, ss = struct.unpack_from("<HHI", buf, p)
                if pid == sw.pkg and st == RES_TABLE_TYPE_SPEC:
                    if buf[p + 8] == sw.a:
                        buf[p + 8] = sw.b
                    elif buf[p + 8] == sw.b:
                        buf[p + 8] = sw.a
                elif st == RES_TABLE_TYPE and pid == sw.pkg:
                    patch_type(buf, p, ss, sh, sw)
                p += ss
        off += cs
    return bytes(buf)


def patch_xml(data, sw):
    buf = bytearray(data)
    t, hsize, size = struct.unpack_from("<HHI", buf, 0)
    if t != RES_XML:
        return data
    off = hsize
    while off < size:
        ct, ch, cs = struct.unpack_from("<HHI", buf, off)
        if ct == RES_XML_RESOURCE_MAP:
            for p in range(off + ch, off + cs, 4):
                sw.u32(buf, p)
        elif ct == RES_XML_START_ELEMENT:
            ext = off + ch
            astart, asize, acount = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(acount):
                a = ext + astart + i * asize
                sw.value(buf, a + 12)
        off += cs
    return bytes(buf)


def patch_apk(src, dst, a, b):
    sw = Swapper(a, b)
    zin = zipfile.ZipFile(src)
    with zipfile.ZipFile(dst, "w") as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == "resources.arsc":
                data = patch_arsc(data, sw)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                data = patch_xml(data, sw)
            zi = zipfile.ZipInfo(info.filename, date_time=info.date_time)
            zi.compress_type = zipfile.ZIP_STORED if info.filename == "resources.arsc" else info.compress_type
            zout.writestr(zi, data)


if __name__ == "__main__":
    patch_apk(sys.argv[1], sys.argv[2], int(sys.argv[3], 0), int(sys.argv[4], 0))
