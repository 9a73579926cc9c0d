#!/usr/bin/env python3
"""Board stand-in: plays an Arduino running StandardFirmata on a pseudo-terminal linked as
/dev/ttyACM0 (or the path given). It prints the pin changes the program commands and reports the
inputs typed on its standard input: `a PIN VALUE` (A0-A5, 0-1023) or `d PIN 0|1` (D0-D13)."""
import os, select, sys, tty

LENGTHS = {0x90: 2, 0xE0: 2, 0xC0: 1, 0xD0: 1, 0xF4: 2}
mode, level, pwm, analog = [0] * 14, [0] * 14, [0] * 14, [0] * 6
reporting = {}


def report(fd, kind, channel):
    if reporting.get((kind, channel)):
        value = analog[channel] if kind == 0xE0 else sum(l << i for i, l in enumerate(level[channel * 8:channel * 8 + 8]))
        os.write(fd, bytes([kind | channel, value & 0x7F, value >> 7]))


def command(fd, cmd, data):
    kind, channel, value = cmd & 0xF0, cmd & 0x0F, data[-1] << 7 | data[0]
    if cmd == 0xF4 and data[0] < 14 and mode[data[0]] != data[1]:
        mode[data[0]] = data[1]
        print(f"pin {data[0]} mode {data[1]}", flush=True)
    elif kind == 0x90:
        for pin in range(channel * 8, min(channel * 8 + 8, 14)):
            if mode[pin] == 1 and level[pin] != value >> pin % 8 & 1:
                level[pin] ^= 1
                print(f"pin {pin} {'HIGH' if level[pin] else 'LOW'}", flush=True)
    elif kind == 0xE0 and channel < 14 and pwm[channel] != value:
        pwm[channel] = value
        print(f"pin {channel} PWM {value}", flush=True)
    elif kind in (0xC0, 0xD0):
        reported = 0xE0 if kind == 0xC0 else 0x90
        reporting[reported, channel] = data[0]
        report(fd, reported, channel)


def typed(fd, line):
    try:
        what, pin, value = line.split()
        pin, value = int(pin), int(value)
        if what == "a" and 0 <= pin < 6 and 0 <= value <= 1023:
            analog[pin] = value
            report(fd, 0xE0, pin)
        elif what == "d" and 0 <= pin < 14 and value in (0, 1):
            level[pin] = value
            report(fd, 0x90, pin // 8)
        else:
            raise ValueError
    except ValueError:
        print(f"not understood: {line.strip()} (a PIN VALUE or d PIN 0|1)", flush=True)


def main():
    path = sys.argv[1] if len(sys.argv) > 1 else "/dev/ttyACM0"
    master, slave = os.openpty()
    tty.setraw(slave)
    os.symlink(os.ttyname(slave), path)
    print(f"board on {path}", flush=True)
    cmd, data, needed = None, [], None
    try:
        while True:
            ready = select.select([master, sys.stdin], [], [])[0]
            if sys.stdin in ready:
                line = sys.stdin.buffer.raw.readline().decode(errors="replace")
                if not line:
                    break
                if line.strip():
                    typed(master, line)
            if master in ready:
                for b in os.read(master, 1024):
                    if b >= 0x80:
                        cmd, data, needed = b, [], LENGTHS.get(b if b >= 0xF0 else b & 0xF0)
                    elif needed:
                        data.append(b)
                        if len(data) == needed:
                            command(master, cmd, data)
                            needed = None
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(path)


main()
