import cc.arduino.Arduino;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.serial.Serial;

public class ArduinoController extends PApplet {
	PFont font, font1, font2, font3, font4;
	PImage Arduino2009;
Arduino arduino;

//Variables for verify if are reading or writing, and PWM value for each pin
int connected=0,digitalMode=1,pwm3,pwm5,pwm6,pwm9,pwm10,pwm11;
int off = color(4,79,111), on =  color(84,145,158);
/**
 * Holds the last written state of each digital pin 0..13, as 1 for HIGH and 0 for LOW, so a click
 * can toggle it.
 */
int[] values = new int[14];
int porta;

public void setup() {
  size(700, 400);
  // See what serial port of Arduino looks like, and evaluate for the size of PApplet
  // In this case, 700x400
  Arduino2009 = loadImage("Arduino2009 1.png");
   
  font = createFont("Courier", 24);
  font1 = createFont("Courier", 14);
  font2 = createFont("Courier" ,19);
  font3 = createFont("Courier", 30);
  font4 = createFont("Courier" ,12);

  }


//We use the PApplet for visualising most of the values of Arduino
public void draw() { 
// Adding an image of a Arduino2009
if (connected==1) {
   background(Arduino2009);
  fill(on);
  textFont(font);
  // We add all values of analog pins
  text("0 = "+arduino.analogRead(0),55,190);
  text("1 = "+arduino.analogRead(1),55,225);
  text("2 = "+arduino.analogRead(2),55,260);
  text("3 = "+arduino.analogRead(3),55,295);
  text("4 = "+arduino.analogRead(4),55,330);
  text("5 = "+arduino.analogRead(5),55,365);
  
  //Verification for reading the digital pins
if (digitalMode == 1) {
  textFont(font3);  
  text("IN", 650,142);
  textFont(font4);
  text("Press 'O' to OUT", 580,154);
  textFont(font1);
  // Presentation of the value of digital pins
  text(" 0 = "+arduino.digitalRead(0),505,172);
  text(" 1 = "+arduino.digitalRead(1),505,187);
  text(" 2 = "+arduino.digitalRead(2),505,202);
  text(" 3 = "+arduino.digitalRead(3),505,217);
  text(" 4 = "+arduino.digitalRead(4),505,233);
  text(" 5 = "+arduino.digitalRead(5),505,249);
  text(" 6 = "+arduino.digitalRead(6),505,264);
  text(" 7 = "+arduino.digitalRead(7),505,281);
  text(" 8 = "+arduino.digitalRead(8),505,296);
  text(" 9 = "+arduino.digitalRead(9),505,312);
  text("10 = "+arduino.digitalRead(10),505,328);
  text("11 = "+arduino.digitalRead(11),505,344);
  text("12 = "+arduino.digitalRead(12),505,359);
  text("13 = "+arduino.digitalRead(13),505,375);
  } 
  //Verification for writing to the digital pins
  if (digitalMode == 2) {
  stroke(on);
 textFont(font3);
  text("OUT", 650,142);
  textFont(font4);
  text("Press 'I' to IN", 580,154);
  textFont(font1);
    text(" 0 - ",505,172);
    text(" 1 - ",505,187);
    text(" 2 - ",505,202);
    text(" 3 - ",505,217);
    text(" 4 - ",505,233);
    text(" 5 - ",505,249);
    text(" 6 - ",505,264);
    text(" 7 - ",505,281);
    text(" 8 - ",505,296);
    text(" 9 - ",505,312);
    text("10 - ",505,328);
    text("11 - ",505,344);
    text("12 - ",505,359);
    text("13 - ",505,375);

  for(int i =0; i<=13; i++){
      if (values[i] == 1){
        fill(on);
      }
      else {
        fill(off);
      }
      rect(550,160+(i*16),10,10);
      if(mouseY > 208 && mouseY < 218 && mouseX > 599 && mouseX <= 652) {
        // The slider spans x 600..651. Subtracting 600 and multiplying by 5 maps it to PWM 0..255,
        // so mouseX 630 writes 150.
        pwm3 = constrain(mouseX,600,651);       
        pwm3-=600;      
        pwm3*=5;   
        arduino.analogWrite(3,pwm3);
      }      
      if(mouseY > 240 && mouseY < 250 && mouseX > 599 && mouseX <= 652) {
        pwm5 = constrain(mouseX,600,651);       
        pwm5-=600;      
        pwm5*=5;   
        arduino.analogWrite(5,pwm5);
      } 
      if(mouseY > 255 && mouseY < 265 && mouseX > 599 && mouseX <= 652) {
        pwm6 = constrain(mouseX,600,651);       
        pwm6-=600;      
        pwm6*=5;   
        arduino.analogWrite(6,pwm6);
      } 
      if(mouseY > 303 && mouseY < 313 && mouseX > 599 && mouseX <= 652) {
        pwm9 = constrain(mouseX,600,651);       
        pwm9-=600;       
        pwm9*=5;   
        arduino.analogWrite(9,pwm9);
      }
      if(mouseY > 319 && mouseY < 329 && mouseX > 599 && mouseX <= 652) {
        pwm10 = constrain(mouseX,600,651);       
        pwm10-=600;      
        pwm10*=5;  
        arduino.analogWrite(10,pwm10);
      }  
      if(mouseY > 335 && mouseY < 345 && mouseX > 599 && mouseX <= 652) {
        pwm11 = constrain(mouseX,600,651);       
        pwm11-=600;       
        pwm11*=5;  
        arduino.analogWrite(11,pwm11);
      }
      
      // The bar is filled with the PWM value as a grey level, so it gets brighter as the duty
      // rises.
      fill(pwm3);
      rect(600,208,51,10);
      fill(pwm5);
      rect(600,240,51,10);
      fill(pwm6);
      rect(600,255,51,10);
      fill(pwm9);
      rect(600,303,51,10);
      fill(pwm10);
      rect(600,319,51,10);
      fill(pwm11);
      rect(600,335,51,10);
     fill(off);    
      textFont(font4);
      text(pwm3,610,217);
      text(pwm5,610,249);
      text(pwm6,610,264);
      text(pwm9,610,312);
      text(pwm10,610,328);
      text(pwm11,610,344);  
      }
}
  
} 

else {

  background(0);
  fill(on);
  textFont(font2);
   text("Choose your Arduino's serial port:",100,100);
    textFont(font4);
  text("Type the number between the []",130,125);
  // See what serial port of Arduino looks like
  String list = join(Arduino.list(), "\n");
   textFont(font1);
  text(list,190,140,300,250);
  // These bracketed labels are drawn beside the listed port names so the user can see which digit
  // to type.
  text("[0] [1] [2] [3] [4] [5] [6] [7] [8] [9] ",150,140,30,250);
}
}

public void keyPressed() {
  if (connected==0) {
    porta = key;
    // Subtracting 48 turns a typed digit character into its number, so '3' selects port 3. Only
    // single digits can be typed, so at most ten ports can be chosen.
    porta-=48;
    // Ignore keys that do not name a listed serial port
    if (porta < 0 || porta >= Serial.list().length) {
      return;
    }
    // Start the connection for the "arduino" Variable we declared before, to Arduino. The 57600 is the speed of the connection, is the default of Arduino.
    arduino = new Arduino(this, Serial.list()[porta], 57600);
    // Once set, draw shows the board view and port keys are no longer read. Because connected is
    // now 1, the checks below also run for this same key press.
    connected=1;
  }
  if (connected==1) {
  if (key == 'i' || key=='I') { //configured the digitals pins 0-13 to IN
    for(int i =0; i<=13; i++){
      arduino.pinMode(i, Arduino.INPUT) ;
      // We use the "pinMode" to declare if it is reading or writing, for the pin we wanted.
      // Example, "Arduino.INPUT" or "Arduino.OUTPUT" or "Arduino.ANALOG" or "Arduino.SERVO"
    } 
    digitalMode=1;   
    // Leaving output mode zeroes the stored PWM values, so the bars and numbers start from 0 on
    // the next switch to OUT.
    pwm3=0; pwm5=0; pwm6=0; pwm9=0; pwm10=0; pwm11=0 ;
  } 

    if (key == 'o' || key=='O') { //configured the digitals pins 0-13 to OUT
    for(int i =0; i<=13; i++){
      arduino.pinMode(i, Arduino.OUTPUT);
    }
    digitalMode=2;
  }
}
}

public void mousePressed() {
  // Toggles only react in OUT mode and only within the checkbox column, x 551..559.
  if (digitalMode==2 && mouseY>160 && mouseY <380 && mouseX >550 && mouseX <560 ) {
    // Checkbox rows start at y=160 and are 16 pixels apart, so dividing by 16 and subtracting 10
    // gives the pin. mouseY 200 gives 12-10 = pin 2, and 379 gives pin 13.
    int i = mouseY/16-10;
    if (values[i] == 0){
      arduino.digitalWrite(i, Arduino.HIGH);
      values[i]=1;
    }
    else {
      arduino.digitalWrite(i, Arduino.LOW);
      values[i] = 0;
    }
  }
 
 }

public static void main(String[] args) {
  PApplet.main(new String[]{"--bgcolor=#F0F0F0", "ArduinoController"});
}
 
}
