// Stand-in for d.g.a.p, a class of the video-cache library whose other pieces are in
// src/main/java/d/g/a: the entry that its stores (d.g.a.t) keep under a key. Nothing in the
// tree reads an entry's contents.
package d.g.a;

public class p {
}
