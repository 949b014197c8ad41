// Stand-in for Max's patcher: a box's text as arguments, then a message a line.
package com.cycling74.max;

import java.lang.reflect.Method;
import java.util.*;

public class MaxRunner
{
	public static void main(String[] box) throws Exception
	{
		MaxObject o = create(box);
		for (Scanner in = new Scanner(System.in); in.hasNextLine();)
			send(o, in.nextLine().trim().split("\\s+"));
		o.notifyDeleted();
		System.exit(0);
	}

	public static MaxObject create(String... box) throws Exception
	{
		int at = 1;
		while (at < box.length && !box[at].startsWith("@"))
			at++;
		MaxObject o = (MaxObject) Class.forName(box[0]).getConstructor(Atom[].class)
				.newInstance((Object) atoms(box, 1, at));
		for (; at + 1 < box.length; at += 2)
			send(o, box[at].substring(1), box[at + 1]);
		return o;
	}

	public static void send(MaxObject o, String... words)
	{
		String name = o.setters.getOrDefault(words[0], words[0]);
		try {
			for (Method m : o.getClass().getDeclaredMethods())
				if (m.getName().equals(name)) {
					Class<?>[] p = m.getParameterTypes();
					m.setAccessible(true);
					m.invoke(o, p.length == 0 ? null : new Object[] { p[0] == int.class
							? Integer.valueOf(words[1]) : p[0] == String.class ? words[1] : atoms(words, 1, words.length) });
					return;
				}
			MaxObject.error("No method " + words[0]);
		} catch (Exception e) {
			MaxObject.error(e.toString());
		}
	}

	static Atom[] atoms(String[] words, int from, int to)
	{
		// Only whole numbers become int atoms here, while Max also makes float atoms from words
		// such as 0.5.
		return Arrays.stream(words, from, to).map(w -> w.matches("-?\\d+") ? Atom.newAtom(Integer.parseInt(w)) : Atom.newAtom(w))
				.toArray(Atom[]::new);
	}
}
