// Stand-in for the hosted Pusher service (no server of it can be had): a Pusher-protocol WebSocket server
// on 127.0.0.1. It greets each client with pusher:connection_established and a new socket id, answers
// subscribe, unsubscribe and ping, and broadcasts an event POSTed to it as JSON {name, channel, data}
// to that channel's subscribers. Like Pusher, it sends every event's data as a JSON string.
const http = require('http');
const { WebSocketServer } = require('ws');

const port = Number(process.argv[2]);
const subscribers = new Map(); // channel name -> Set of sockets
let connections = 0;

const send = (socket, event, data, channel) =>
  socket.send(JSON.stringify({ event, channel, data: typeof data === 'string' ? data : JSON.stringify(data) }));

const server = http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    try {
      const { name, channel, data } = JSON.parse(body);
      const sockets = subscribers.get(channel) || new Set();
      sockets.forEach((socket) => send(socket, name, data, channel));
      res.writeHead(200, { 'content-type': 'application/json' }).end(JSON.stringify({ delivered: sockets.size }));
    } catch (e) {
      res.writeHead(400).end(String(e));
    }
  });
});

new WebSocketServer({ server }).on('connection', (socket) => {
  send(socket, 'pusher:connection_established',
    { socket_id: `${process.pid}.${++connections}`, activity_timeout: 120 });
  socket.on('message', (raw) => {
    let message;
    try {
      message = JSON.parse(raw);
    } catch (e) {
      return;
    }
    const channel = message.data && message.data.channel;
    if (message.event === 'pusher:subscribe') {
      if (!subscribers.has(channel)) subscribers.set(channel, new Set());
      subscribers.get(channel).add(socket);
      send(socket, 'pusher_internal:subscription_succeeded', {}, channel);
    } else if (message.event === 'pusher:unsubscribe') {
      if (subscribers.has(channel)) subscribers.get(channel).delete(socket);
    } else if (message.event === 'pusher:ping') {
      send(socket, 'pusher:pong', {});
    }
  });
  socket.on('close', () => subscribers.forEach((sockets) => sockets.delete(socket)));
});

server.listen(port, '127.0.0.1', () => console.log(`Pusher stand-in on 127.0.0.1:${port}`));
