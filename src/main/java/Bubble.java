/*
 * Models one grid bubble, holding its colour, grid cell and pixel position, and paints it from two
 * sprite sheets that the static block loads once for all instances. The colour selects a row of a
 * sheet, and colour 8 is never drawn. In paint, state 0 draws the bubble, and state 1 plays a
 * two-frame pop before switching to state 2 with colour 8. State 2 draws nothing, and the canvas
 * popAnimating flag is set true only in state 1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Bubble implements GameDimensions {

   short colour;
   int row,column,x,y;
   short state;
   boolean attached;
   boolean shifted;
   boolean popped;
   int [] offsets;
   static Image bubbleImage,popImage;
   private static int popFrameWidth,popFrameHeight,imageWidth,frameHeight;
   private int frameTimer;
   private int popFrame;
   static int spriteCount;
   private GameCanvas canvas;


   static
   {
     spriteCount=0;
     popFrameWidth=0;
     popFrameHeight=0;
     imageWidth=0;
     frameHeight=0;
     if (bubbleImage == null){
         bubbleImage = loadImage("/bubbles.png");
         imageWidth = bubbleImage.getWidth();
         // Eight frames are stacked vertically, so a frame is one eighth of the sheet's height and
         // colour n starts at n times that height.
         frameHeight = bubbleImage.getHeight()/8;

     }

     if (popImage == null){
       popImage = loadImage("/bubble_2.png");
       // The pop sheet is two frames wide for the animation steps and eight high for the colours.
       popFrameWidth = popImage.getWidth()/2;
       popFrameHeight = popImage.getHeight()/8;
     }
   }

   public Bubble(GameCanvas canvas,short colour, short row, short column,boolean attached,boolean shifted){
       frameTimer=0;
       popFrame=0;
       this.row = 0;
       this.column =0;
       this.colour = 0;
       this.state = 0;
       this.x=0;
       this.y=0;
       this.shifted = false;
       this.attached = false;
       this.popped = false;
       offsets  = new int[2];
       this.canvas = canvas;
       this.colour = colour;
       this.row = row;
       this.column = column;
       this.attached = attached;
       this.shifted = shifted;
       // Every bubble starts in state 2, which paints nothing until another state is set.
       this.state = 2;
       offsets[0] = 0;
       offsets[1] = 0;


       // Unshifted rows sit half a 30 px cell further right, which staggers the grid: column 2
       // gives x 154 when shifted and 169 when not, and row 3 gives y 106.
       if(this.shifted){
         x =94 + this.column * 30;
       }else{
         x =94 + this.column * 30 + 15;
       }
       y = 16 + this.row * 30;
   }

   public void paint(Graphics g){
       switch(this.state){
           case 0:
               canvas.popAnimating = false;
               if(!this.attached){
           if(colour!=8){
              // The next bubble is drawn at the fixed point 320,293 instead of at its own x and y.
              if(this==canvas.nextBubble)
              drawFrame(g,320,293,
                      bubbleImage,0,frameHeight*colour,imageWidth,frameHeight);
              else
               drawFrame(g,this.x,this.y,
               bubbleImage,0,frameHeight*colour,imageWidth,frameHeight);
           }

         }else{
           // Attached bubbles follow the shooter point in entries 2 and 3 of shooterPosition,
           // drawn 2 px left and 1 px up from it.
           if(colour!=8)
               drawFrame(g,canvas.shooterPosition[2]-2, canvas.shooterPosition[3]-1,
               bubbleImage,0,frameHeight*colour,imageWidth,frameHeight);
         }

               break;
           case 1:
               canvas.popAnimating = true;

               frameTimer++;
               // The timer passes 3 on every fourth call. From frame 0, the fourth call moves to
               // frame 1, and the eighth call ends the pop, so that call draws nothing.
               if(frameTimer>3){
                  if(popFrame == 1){
                      // pop animation finished: the bubble becomes empty
                      state = 2;
                      colour = 8;
                      popped = false;
                      offsets[0] = 0;
                      offsets[1] = 0;

                  }else{

                      popFrame++;

                  }
                  frameTimer =0;
               }

           if(!this.attached){

             if(colour!=8)
               drawFrame(g,this.x,this.y,popImage,popFrameWidth*popFrame,popFrameHeight*colour,
                      popFrameWidth,popFrameHeight);
           }else{
               if(colour!=8)
               drawFrame(g,canvas.shooterPosition[2],canvas.shooterPosition[3],
                       popImage,popFrameWidth*popFrame,popFrameHeight*colour,
                       popFrameWidth,popFrameHeight);
           }
               break;
           case 2:
               canvas.popAnimating = false;
               break;
           default:
               break;
       }
   }

   /**
    * Failures are logged and give null.
    */
   private static Image loadImage (String imageFile){

          Image img = null;

          try {
               img = Image.createImage(imageFile);
               } catch (Exception ex) {

               System.out.println(  "Error in Create Image" + imageFile+ " "+ex.toString());
          }

          return img;



   }

   void log(String msg){
       System.out.println(msg);
   }

   void drawFrame(Graphics g, int frameBoundX,int frameBoundY,
              Image image, int sheetX,int sheetY, int width, int height){
           try {
              // Clipping to one frame and shifting the sheet by sheetX and sheetY shows only the wanted
              // frame. The clip is then reset to the full area.
              g.setClip(frameBoundX,frameBoundY,width,height);

               g.drawImage(image,frameBoundX - sheetX,frameBoundY - sheetY,0);
                g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());

           }catch(Exception ex){
               log("exception: "+ex);
           }


   }
}
