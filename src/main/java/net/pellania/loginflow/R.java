package net.pellania.loginflow;

public final class R {
  private R() {
  }
}
