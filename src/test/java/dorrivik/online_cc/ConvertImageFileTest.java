/*
 * Tests run ConvertImageFile.main end to end by typing answers into a replaced System.in and
 * capturing System.out, then check the JPEG files left in a temporary folder. Each test builds a
 * half-transparent, half-red PNG, answers the prompts for input path, output folder, mode and two
 * numbers, and checks the output file names and part sizes.
 */
package dorrivik.online_cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertImageFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Left half fully transparent, right half opaque red.
	private File makeImage(int width, int height) throws Exception {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = width / 2; x < width; x++)
			for (int y = 0; y < height; y++)
				img.setRGB(x, y, 0xFFFF0000);
		File file = tmp.newFile("in.png");
		ImageIO.write(img, "png", file);
		return file;
	}

	// Runs main with the given answers typed at its prompts, returns what it printed.
	private String run(String answers) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The field is static and outlives one call to main, so it is zeroed here to make every
		// run number its parts from part1.
		ConvertImageFile.part_counter = 0;
		try {
			System.setIn(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
			// UTF-8 keeps the Cyrillic messages comparable with contains, and autoflush makes
			// everything printed reach the buffer.
			System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
			ConvertImageFile.main(new String[0]);
		} finally {
			// Restored in finally so that a throwing main does not leave later tests on the
			// redirected streams.
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	private static Set<String> converted(int parts) {
		Set<String> names = new TreeSet<>();
		names.add("converted.jpg");
		for (int i = 1; i <= parts; i++)
			names.add("part" + i + ".jpg");
		return names;
	}

	private static void assertSize(File file, int width, int height) throws Exception {
		BufferedImage img = ImageIO.read(file);
		assertEquals(file.getName(), width + "x" + height, img.getWidth() + "x" + img.getHeight());
	}

	@Test
	public void mode1CutsByPartSize() throws Exception {
		File image = makeImage(10, 7);
		File out = tmp.newFolder("out");
		String printed = run(image + "\n" + out + "\n1\n3\n4\n");

		assertTrue(printed.contains("Готово!"));
		assertEquals(converted(9), new TreeSet<>(Arrays.asList(out.list())));
		BufferedImage conv = ImageIO.read(new File(out, "converted.jpg"));
		assertEquals(10, conv.getWidth());
		assertEquals(7, conv.getHeight());
		int white = conv.getRGB(0, 0), red = conv.getRGB(9, 3);
		// JPEG is lossy, so colours are checked against thresholds: the once-transparent pixel at
		// x 0 must come out near white, and x 9 near pure red.
		assertTrue(Integer.toHexString(white), (white >> 16 & 255) > 230 && (white >> 8 & 255) > 230 && (white & 255) > 230);
		assertTrue(Integer.toHexString(red), (red >> 16 & 255) > 200 && (red >> 8 & 255) < 60 && (red & 255) < 60);
		// Cutting 10x7 into 4-wide, 3-tall pieces gives columns 4, 4, 2 and rows 3, 3, 1, numbered
		// row by row, so part3 is 2x3, part7 is 4x1 and part9 is 2x1.
		assertSize(new File(out, "part3.jpg"), 2, 3);
		assertSize(new File(out, "part7.jpg"), 4, 1);
		assertSize(new File(out, "part9.jpg"), 2, 1);
	}

	@Test
	public void mode0CutsByNumberOfParts() throws Exception {
		File image = makeImage(100, 10);
		File out = tmp.newFolder("out");
		run(image + "\n" + out + "\n0\n3\n3\n");

		assertEquals(converted(9), new TreeSet<>(Arrays.asList(out.list())));
		// Three parts across 100 pixels are 34 wide, leaving 32 for the last column; three down 10
		// pixels are 4, 4 and 2 tall.
		assertSize(new File(out, "part1.jpg"), 34, 4);
		assertSize(new File(out, "part9.jpg"), 32, 2);
	}

	@Test(timeout = 10000)
	public void wrongValueWritesNothing() throws Exception {
		File image = makeImage(10, 7);
		File out = tmp.newFolder("out");
		for (String answers : new String[] { "5\n", "1\n0\n4\n" }) {
			String printed = run(image + "\n" + out + "\n" + answers);

			// Mode 5 and a part size of 0 must both be rejected before any file, even
			// converted.jpg, is written.
			assertTrue(answers, printed.contains("Ошибка - неверное значение"));
			assertEquals(answers, 0, out.list().length);
		}
	}
}
