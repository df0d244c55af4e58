package net.pellania.contract;

public final class R {
  private R() {
  }
}
