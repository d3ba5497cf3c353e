(function () {
  var playing = false;
  var button = document.createElement('button');
  button.className = 'playpause';
  button.textContent = 'Play';
  button.onclick = function () {
    if (playing) Android.pause(); else Android.play();
  };
  document.getElementById('ui').appendChild(button);
  window.playerUi = {
    onEvent: function (name) {
      if (name === 'onPlay' || name === 'onPaused') {
        playing = name === 'onPlay';
        button.textContent = playing ? 'Pause' : 'Play';
      }
    }
  };
})();
