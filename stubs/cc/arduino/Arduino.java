/*
 * Replacement for the Arduino (Firmata) library for Processing, which no registry serves: only the
 * members that ArduinoController calls. It speaks Firmata through processing.serial.Serial to a
 * board running StandardFirmata.
 */
package cc.arduino;

import processing.core.PApplet;
import processing.serial.Serial;

public class Arduino {
  public static final int INPUT = 0, OUTPUT = 1, LOW = 0, HIGH = 1;
  private static final int PWM = 3;

  private final Serial serial;
  private final int[] pinModes = new int[128];
  private final int[] analogInputs = new int[16];
  /** Levels of each 8-pin port: as last reported, and as last written. */
  private final int[] digitalInputs = new int[16], digitalOutputs = new int[16];
  /** The message being received: its command byte, then its data bytes. */
  private final int[] message = new int[3];
  private int received;
  private boolean inSysex;

  public static String[] list() {
    return Serial.list();
  }

  public Arduino(PApplet parent, String port, int rate) {
    serial = new Serial(parent, port, rate);
    for (int pin = 0; pin < 6; pin++) {
      send(0xC0 | pin, 1);
    }
    send(0xD0, 1);
    send(0xD1, 1);
  }

  public void pinMode(int pin, int mode) {
    pinModes[pin] = mode;
    send(0xF4, pin, mode);
  }

  public void digitalWrite(int pin, int value) {
    int port = pin / 8, bit = 1 << (pin % 8);
    digitalOutputs[port] = value == HIGH ? digitalOutputs[port] | bit : digitalOutputs[port] & ~bit;
    send(0x90 | port, digitalOutputs[port] & 0x7F, digitalOutputs[port] >> 7);
  }

  public int digitalRead(int pin) {
    update();
    return (digitalInputs[pin / 8] >> (pin % 8)) & 1;
  }

  public void analogWrite(int pin, int value) {
    if (pinModes[pin] != PWM) {
      pinMode(pin, PWM);
    }
    send(0xE0 | pin, value & 0x7F, value >> 7);
  }

  public int analogRead(int pin) {
    update();
    return analogInputs[pin];
  }

  private void send(int... bytes) {
    byte[] out = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) {
      out[i] = (byte) bytes[i];
    }
    serial.write(out);
  }

  /** Parses what the board has sent since the last call. */
  private void update() {
    while (serial.available() > 0) {
      int b = serial.read();
      if (inSysex || b == 0xF0) {
        inSysex = b != 0xF7;
      } else if (b >= 0x80) {
        message[0] = b;
        received = 1;
      } else if (received > 0) {
        message[received++] = b;
        if (received == 3) {
          received = 0;
          int value = message[1] | message[2] << 7;
          if ((message[0] & 0xF0) == 0xE0) {
            analogInputs[message[0] & 0x0F] = value;
          } else if ((message[0] & 0xF0) == 0x90) {
            digitalInputs[message[0] & 0x0F] = value;
          }
        }
      }
    }
  }
}
