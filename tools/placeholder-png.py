#!/usr/bin/env python3
"""Writes plain placeholder art: src/main/res/drawable/<name>.png, a 24x24 solid square or disc whose colour
comes from the name (so different names, and a control's states, differ). Skips names that already exist.
Usage: tools/placeholder-png.py name...   (run from the project root)"""
import zlib, struct, sys, hashlib, colorsys, os
def png(w,h,pix,path):
    raw=b''.join(b'\x00'+b''.join(bytes(pix(x,y)) for x in range(w)) for y in range(h))
    def chunk(t,d): return struct.pack('>I',len(d))+t+d+struct.pack('>I',zlib.crc32(t+d)&0xffffffff)
    open(path,'wb').write(b'\x89PNG\r\n\x1a\n'+chunk(b'IHDR',struct.pack('>IIBBBBB',w,h,8,6,0,0,0))+chunk(b'IDAT',zlib.compress(raw,9))+chunk(b'IEND',b''))
out='src/main/res/drawable'
for name in sys.argv[1:]:
    p=os.path.join(out,name+'.png')
    if any(os.path.exists(os.path.join(out,name+e)) for e in ('.png','.xml','.jpg','.9.png')): continue
    h=int(hashlib.md5(name.encode()).hexdigest()[:8],16)
    hue=(h%360)/360.0; light=0.55+((h>>9)%20)/100.0; sat=0.55+((h>>15)%30)/100.0
    r,g,b=[int(c*255) for c in colorsys.hls_to_rgb(hue,light,sat)]
    rnd=(h>>20)%2==0
    def pix(x,y,r=r,g=g,b=b,rnd=rnd):
        if rnd and (x-11.5)**2+(y-11.5)**2>12*12: return (0,0,0,0)
        return (r,g,b,255)
    png(24,24,pix,p)
