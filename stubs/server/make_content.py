#!/usr/bin/env python3
"""Writes the stand-in server's pictures and stroke files into content/ (run once; the output is
committed). Each drawing is a few simple shapes: its strokes go to ori.txt in the binary format
App.loadPlayback reads, and the same strokes are drawn into the line art (a sketch's reference: the
lines opaque on a transparent background, as the drawing screen reads it); the shapes' insides give
the colouring regions (section/fengedata) and a coloured example (example/shilidata)."""
import json, math, os, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "content")
W = H = 240
# Region colours: Huatu numbers a region by its channels in steps of 20 from 25, and keeps regions 0..n-1.
SECTION = [(25, 25, 25), (45, 25, 25), (65, 25, 25), (85, 25, 25), (105, 25, 25)]


def png(path, w, h, pixel, alpha=False):
    rows = b"".join(b"\0" + bytes(c for x in range(w) for c in pixel(x, y)) for y in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6 if alpha else 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def ellipse(cx, cy, rx, ry, n=24):
    return [(round(cx + rx * math.cos(2 * math.pi * i / n)), round(cy + ry * math.sin(2 * math.pi * i / n)))
            for i in range(n + 1)]


def inside(poly, x, y):
    hit = False
    for (x1, y1), (x2, y2) in zip(poly, poly[1:] + poly[:1]):
        if (y1 > y) != (y2 > y) and x < x1 + (y - y1) * (x2 - x1) / (y2 - y1):
            hit = not hit
    return hit


def near(lines, x, y, r=3):
    for line in lines:
        for (x1, y1), (x2, y2) in zip(line, line[1:]):
            dx, dy = x2 - x1, y2 - y1
            t = 0 if dx == dy == 0 else max(0, min(1, ((x - x1) * dx + (y - y1) * dy) / (dx * dx + dy * dy)))
            if (x - x1 - t * dx) ** 2 + (y - y1 - t * dy) ** 2 <= r * r:
                return True
    return False


# name: (lines drawn as strokes, regions as (polygon, colour)); later regions lie on earlier ones
DRAWINGS = {
    "fish": ([ellipse(110, 120, 70, 40), [(175, 120), (220, 85), (220, 155), (175, 120)], ellipse(75, 110, 8, 8, 8)],
             [(ellipse(110, 120, 70, 40), (255, 160, 40)), ([(175, 120), (220, 85), (220, 155)], (60, 140, 230))]),
    "house": ([[(50, 110), (190, 110), (190, 210), (50, 210), (50, 110)], [(35, 115), (120, 40), (205, 115)],
               [(100, 210), (100, 160), (140, 160), (140, 210)]],
              [([(50, 110), (190, 110), (190, 210), (50, 210)], (240, 220, 150)),
               ([(40, 110), (120, 42), (200, 110)], (200, 60, 50)),
               ([(100, 210), (100, 160), (140, 160), (140, 210)], (120, 80, 40))]),
    "sun": ([ellipse(120, 120, 45, 45)] + [[(round(120 + 60 * math.cos(a)), round(120 + 60 * math.sin(a))),
                                            (round(120 + 95 * math.cos(a)), round(120 + 95 * math.sin(a)))]
                                           for a in [i * math.pi / 4 for i in range(8)]],
            [(ellipse(120, 120, 45, 45), (250, 210, 30))]),
    "tree": ([[(105, 215), (105, 150), (135, 150), (135, 215)], ellipse(120, 100, 65, 60)],
             [([(105, 215), (105, 150), (135, 150), (135, 215)], (130, 90, 50)), (ellipse(120, 100, 65, 60), (70, 170, 70))]),
    "apple": ([ellipse(120, 135, 70, 65), [(120, 70), (125, 40)], [(125, 55), (150, 40), (170, 50), (140, 62), (125, 55)]],
              [(ellipse(120, 135, 70, 65), (220, 40, 40)), ([(125, 55), (150, 40), (170, 50), (140, 62)], (60, 160, 60))]),
    "face": ([ellipse(120, 120, 80, 80), ellipse(90, 100, 10, 10, 10), ellipse(150, 100, 10, 10, 10),
              [(80, 145), (100, 165), (140, 165), (160, 145)]],
             [(ellipse(120, 120, 80, 80), (255, 220, 180))]),
}


def region_at(regions, x, y):
    found = None
    for i, (poly, colour) in enumerate(regions):
        if inside(poly, x, y):
            found = i
    return found


def draw(name, files):
    lines, regions = DRAWINGS[name]
    grid = [[(near(lines, x, y), region_at(regions, x, y)) for x in range(W)] for y in range(H)]
    out = {}
    for kind, path in files.items():
        if kind == "reference":
            out[path] = lambda x, y: (0, 0, 0, 255) if grid[y][x][0] else (0, 0, 0, 0)
        elif kind == "line":
            out[path] = lambda x, y: (0, 0, 0) if grid[y][x][0] else (255, 255, 255)
        elif kind == "colour":
            out[path] = lambda x, y: (0, 0, 0) if grid[y][x][0] else (
                (255, 255, 255) if grid[y][x][1] is None else regions[grid[y][x][1]][1])
        else:
            out[path] = lambda x, y: (0, 0, 0) if grid[y][x][0] or grid[y][x][1] is None else SECTION[grid[y][x][1]]
    for path, pixel in out.items():
        png(os.path.join(OUT, path), W, H, pixel, len(pixel(0, 0)) == 4)
    return [{"red": c[0], "green": c[1], "blue": c[2]} for _, c in regions]


def along(line, step=4):
    """The line's points with points every step pixels or less between them, so that the example
    stroke, which the app bends into curves between its points, follows the straight lines."""
    points = [line[0]]
    for (x1, y1), (x2, y2) in zip(line, line[1:]):
        n = max(1, math.ceil(math.hypot(x2 - x1, y2 - y1) / step))
        points += [(round(x1 + (x2 - x1) * k / n), round(y1 + (y2 - y1) * k / n)) for k in range(1, n + 1)]
    return points


def strokes(name, path):
    data = struct.pack(">bhh", 13, W, H)
    for line in map(along, DRAWINGS[name][0]):
        # Type 35, the example stroke the drawing screen plays: per point x, y, alpha, colour, width.
        body = struct.pack(">bbh", 35, 0, len(line))
        body += b"".join(struct.pack(">hhhif", x, y, 255, -16777216, 6.0) for x, y in line)
        data += struct.pack(">bi", 13, len(body)) + body
    with open(os.path.join(OUT, path), "wb") as f:
        f.write(data)


def main():
    content = json.load(open(os.path.join(OUT, "content.json"), encoding="utf-8"))
    for s in content["sketches"]:
        d = "sketch/%d/" % s["number"]
        files = {"reference": d + "sketch.png"}
        if s["tuse"] > 0:
            files.update({"colour": d + "example.png", "section": d + "section.png"})
        colours = draw(s["drawing"], files)
        strokes(s["drawing"], d + "ori.txt")
        s["colorArray"] = colours if s["tuse"] > 0 else []
    for t in content["tusegao"]:
        d = "tusegao/%d/" % t["number"]
        t["section"] = len(draw(t["drawing"], {"line": d + "lunkuodata.png", "colour": d + "shilidata.png",
                                              "section": d + "fengedata.png"}))
    for i, colour in [(1, (255, 190, 200)), (2, (180, 220, 250))]:
        png(os.path.join(OUT, "banner/%d.png" % i), 250, 100, lambda x, y: colour)
        png(os.path.join(OUT, "collection/%d.png" % i), 200, 100, lambda x, y: colour)
    png(os.path.join(OUT, "banner/3.png"), 250, 100, lambda x, y: (200, 235, 180))
    for doc in ["privatepolicy", "useragreement", "vipagreement"]:
        png(os.path.join(OUT, "doc/%s.png" % doc), 120, 160, lambda x, y: (255, 255, 255))
    with open(os.path.join(OUT, "content.json"), "w", encoding="utf-8") as f:
        json.dump(content, f, ensure_ascii=False, indent=1)


if __name__ == "__main__":
    main()
