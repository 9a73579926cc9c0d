/*
 * Checks the ArduinoController sketch by driving its key, mouse and draw handlers directly and
 * recording every string it draws, with a mocked board standing in for the hardware. Before each
 * test, setUp gives the sketch a 700 by 400 graphics context, runs setup, then installs the mock
 * and marks the sketch connected. One test instead starts a Python stub on a port name and has the
 * sketch connect through the real serial list.
 */
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import cc.arduino.Arduino;
import java.io.*;
import java.util.*;
import org.junit.*;
import processing.core.PGraphicsJava2D;
import processing.serial.Serial;

public class ArduinoControllerTest {
  List<String> shown = new ArrayList<>();
  /**
   * Overriding text captures each drawn string in shown instead of rendering it.
   */
  ArduinoController sketch = new ArduinoController() {
    public void text(String s, float x, float y) {
      shown.add(s);
    }
  };
  Arduino board = mock(Arduino.class);

  @Before
  public void setUp() {
    PGraphicsJava2D g = new PGraphicsJava2D();
    g.setParent(sketch);
    g.setPrimary(true);
    g.setSize(700, 400);
    sketch.g = g;
    g.beginDraw();
    sketch.setup();
    // This runs after setup so the mock replaces whatever board setup assigned.
    sketch.arduino = board;
    sketch.connected = 1;
  }

  void key(char key) {
    sketch.key = key;
    sketch.keyPressed();
  }

  void mouse(int x, int y) {
    sketch.mouseX = x;
    sketch.mouseY = y;
  }

  @Test
  public void typingAListedPortsDigitConnectsAndOtherKeysAreIgnored() throws Exception {
    // The stub's first output line is read next to wait until the stub is ready.
    Process stand = new ProcessBuilder("python3", "stubs/board.py", "/dev/ttyACM9").start();
    try {
      new BufferedReader(new InputStreamReader(stand.getInputStream())).readLine();
      sketch.connected = 0;
      key('9');
      assertEquals(0, sketch.connected);
      // The typed digit is the stub port's index in Serial.list().
      key((char) ('0' + Arrays.asList(Serial.list()).indexOf("/dev/ttyACM9")));
      stand.getOutputStream().write("a 0 512\n".getBytes());
      stand.getOutputStream().flush();
      // Polls up to 50 times at 100 ms, about five seconds, redrawing until the reading appears.
      for (int i = 0; i < 50 && !shown.contains("0 = 512"); i++) {
        Thread.sleep(100);
        sketch.draw();
      }
      assertTrue(shown.contains("0 = 512"));
    } finally {
      // Closing the stub's input comes before waitFor so the test can end.
      stand.getOutputStream().close();
      stand.waitFor();
    }
  }

  @Test
  public void showsTheAnalogInputs() {
    when(board.analogRead(5)).thenReturn(1023);
    sketch.draw();
    assertTrue(shown.contains("5 = 1023"));
  }

  @Test
  public void inputModeSetsPinsToInputZeroesPwmAndShowsTheDigitalPins() {
    when(board.digitalRead(2)).thenReturn(1);
    sketch.digitalMode = 2;
    sketch.pwm3 = 150;
    key('I');
    verify(board).pinMode(13, Arduino.INPUT);
    assertEquals(0, sketch.pwm3);
    sketch.draw();
    assertTrue(shown.contains(" 2 = 1"));
  }

  @Test
  public void aClickOnAnOutputsBoxTogglesIt() {
    key('O');
    verify(board).pinMode(13, Arduino.OUTPUT);
    mouse(555, 372);
    sketch.mousePressed();
    verify(board).digitalWrite(13, Arduino.HIGH);
    // A second click on the same box toggles pin 13 back to LOW.
    sketch.mousePressed();
    verify(board).digitalWrite(13, Arduino.LOW);
  }

  @Test
  public void clicksOffTheBoxesOrInInputModeWriteNothing() {
    mouse(555, 372);
    sketch.mousePressed();
    sketch.digitalMode = 2;
    mouse(561, 372);
    sketch.mousePressed();
    verify(board, never()).digitalWrite(anyInt(), anyInt());
  }

  @Test
  public void theMouseOnAPwmBarWritesItsValue() {
    key('O');
    mouse(630, 213);
    sketch.draw();
    verify(board, atLeastOnce()).analogWrite(3, 150);
  }
}
