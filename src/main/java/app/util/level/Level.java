/*
 * Four levels, each holding a fixed int that getBits() returns; their declaration order does not
 * follow those values.
 */
package app.util.level;

public enum Level
{
	L(1),
	M(0),
	Q(3),
	H(2);

	private final int bits;

	Level(int bits)
	{
		this.bits = bits;
	}

	public int getBits()
	{
		return bits;
	}
}
