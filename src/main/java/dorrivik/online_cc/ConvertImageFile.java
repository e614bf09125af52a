/*
 * Reads an image path, an output directory and a split mode from standard input, then redraws the
 * image onto an opaque RGB canvas, saves it as converted.jpg and cuts it into a grid of tiles
 * saved as numbered JPEG files. The steps share static fields: main sets the source image, tile
 * sizes and directory, convertAndCutImage builds newBufferedImage, which the rest methods and
 * widthCutter read, and widthCutter sets partOfImage and part_counter just before saveImgPart
 * writes them. Rows go top to bottom and tiles left to right, so part1 is the top-left tile.
 */
package dorrivik.online_cc;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Scanner;

import javax.imageio.ImageIO;

public class ConvertImageFile {
	
	public static BufferedImage bufferedImage = null;
	public static BufferedImage partOfImage;
	public static BufferedImage newBufferedImage = null;
	public static String image_path = null;
	public static String output_dir = null;
	public static int part_counter = 0;
	public static int part_height = 0;
	public static int part_width = 0;
	
	public static void main(String[] args) throws IOException {
		
		Scanner cinput = new Scanner(System.in);
        System.out.println("Введите полный путь к вводной картинке");
        image_path = cinput.nextLine();
        bufferedImage = ImageIO.read(new File(image_path));
        // ImageIO.read returns null when no installed reader recognises the file's format.
        if (bufferedImage == null) {System.out.println("Ошибка - неверное значение"); return;}
        System.out.println("Введите полный путь вывода");
        output_dir = cinput.nextLine();
        System.out.println("Разрезать по количеству частей - введите 0");
        System.out.println("по разрешению частей - введите 1");
        int type = cinput.nextInt();

        switch(type) 
        {
	       case 0:
	        	System.out.println("Частей по вертикали"); 
	        	int partsH = cinput.nextInt();
	            // Ceiling division keeps the tile count at partsH: a height of 1000 split into 3
	            // gives (1000+2)/3 = 334, so the rows are 334, 334 and 332 pixels high.
	            part_height = (bufferedImage.getHeight() + partsH - 1) / partsH;
	            System.out.println("Частей по горизонтали");
	            int partsW = cinput.nextInt();
	            part_width = (bufferedImage.getWidth() + partsW - 1) / partsW;
	            break;
	        case 1:
	            System.out.println("Введите высоту");
	            part_height = cinput.nextInt();
	            System.out.println("Введите ширину");
	            part_width = cinput.nextInt();
	            break;
	        default:   
	            System.out.println("Ошибка - неверное значение");
	            return;
	    }
        
        
        // A zero or negative step would stop the cutting loops from moving forward, so such sizes
        // end the run here.
        if (part_height <= 0 || part_width <= 0) {
            System.out.println("Ошибка - неверное значение");
            return;
        }
        convertAndCutImage();
        System.out.println("Готово!");
        
    }
	
	public static void convertAndCutImage() throws IOException
	{
		int imgHeight = 0;
		try {
			newBufferedImage = new BufferedImage(bufferedImage.getWidth(),bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
	        // The white background fills any transparent pixels, because the RGB canvas has no
	        // alpha channel.
	        newBufferedImage.createGraphics().drawImage(bufferedImage, 0, 0, Color.WHITE, null);
	        ImageIO.write(newBufferedImage, "jpg", new File(output_dir, "converted.jpg"));
		} catch (IOException e) {e.printStackTrace(); throw e;}
		// Each pass cuts one row of tiles starting at imgHeight, and the last row may be shorter
		// than part_height.
		while (imgHeight < bufferedImage.getHeight()) {
			widthCutter(imgHeight);
			imgHeight+=part_height;
		}
	}
	
	public static int heightRest(int y_pos)//возврашает оставшуюся высоту (остаток снизу)
	{
		// Clamps to what is left: with height 1000, part_height 334 and y_pos 668, this returns
		// 332.
		if ((newBufferedImage.getHeight() - y_pos) <= 0) {return 0;}
		else if((newBufferedImage.getHeight() - y_pos) < part_height) {return (newBufferedImage.getHeight() - y_pos);}
		else {return part_height;}
		
	}
	
	public static int widthRest(int x_pos)//возвращает оставшуюся длинну (остаток справой стороны)
	{
		if (newBufferedImage.getWidth() - x_pos <= 0) {return 0;}
		else if (newBufferedImage.getWidth() - x_pos < part_width) {return (newBufferedImage.getWidth() - x_pos);}
		else {return part_width;}
		
	}
	
	public static void widthCutter(int y_pos) throws IOException 
	{
		int imgWidth = 0;
		while (imgWidth < newBufferedImage.getWidth()) 
		{
			// A zero remainder means the position is already past an edge, so the row ends without
			// writing a tile.
			if ((widthRest(imgWidth) == 0) | (heightRest(y_pos) == 0)) {imgWidth+=part_width;break;}
			else if((widthRest(imgWidth) == 0) & (heightRest(y_pos) == 0)) {imgWidth+=part_width;break;}
			else
			{
				partOfImage = new BufferedImage(widthRest(imgWidth),heightRest(y_pos), BufferedImage.TYPE_INT_RGB);
				// The width and height come from the remainders, so edge tiles are trimmed to fit
				// inside the image.
				partOfImage = newBufferedImage.getSubimage(imgWidth, y_pos, widthRest(imgWidth), heightRest(y_pos));
        		// The counter goes up before saving, so the first file is part1.jpg, and it is
        		// never reset between rows, so every tile gets its own number.
        		part_counter++;
				saveImgPart();
			}
			imgWidth+=part_width;
		}
	}
	
    public static void saveImgPart() throws IOException 
    {
        ImageIO.write(partOfImage, "jpg", new File(output_dir, "part" + part_counter + ".jpg"));
    }
	
}
